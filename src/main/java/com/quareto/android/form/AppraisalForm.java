/*
 * Holds one shared appraisal form parsed from a JSON string: a two-element array whose first
 * element is the list of tab objects and whose second is an extra array, with the extra tab at
 * index 0 and an alternate email at index 1. Screens fetch the single instance, read a tab with
 * getForm, change it and write it back with setForm, while the string and writer methods serialize
 * the same two arrays. setFormString must run first, since the setters and serializers index the
 * arrays directly.
 */
package com.quareto.android.form;

import android.util.Log;

import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

//this class is a representation of the information needed in the client form. It will
//contain all of the fields for the clients activities.
public class AppraisalForm 
{
	/**
	 * Created lazily by getInstance, so every screen reads and writes the same form.
	 */
	private static AppraisalForm instance = null;
	
	private JSONArray form;
	private JSONArray formExtra;
	private String formString;
	private boolean validForm = false;

	protected AppraisalForm() 
	{
		
	} 
	
	//Call getInstance whenever accessing the form object (there can only be one)
	public static AppraisalForm getInstance() 
	{
		if (instance == null) 
		{
			instance = new AppraisalForm();
		}
		return instance;
	}
	
	public JSONObject getForm(int tab)
	{
		if(form!=null)
		{
			return (JSONObject)form.get(tab);
		}
		// Returned when no form is loaded, so readers see a tab with no keys; anything put into it
		// is not kept in the form.
		return new JSONObject();
	}
	
	public void setForm(int tabNum, JSONObject tab)
	{
		form.set(tabNum, tab);
	}
	
	public JSONObject getFormExtra()
	{
		return (JSONObject)formExtra.get(0);
	}
	
	public void setFormExtra(JSONObject tab)
	{ 
		formExtra.set(0, tab);
	}
	
	public void setAltEmail(String appraiser_email){
		formExtra.set(1, appraiser_email);
	}
	//Set the form string and also decode the json format into the array of json objects
	@SuppressWarnings("unchecked")
	public void setFormString(String formString)
	{
		// Cleared first so a string that does not split into two parts leaves no data from an
		// earlier form behind.
		this.formString = null;
		form = null;
		formExtra = null;
		this.formString = formString;
		Services services = ServicesDetail.getInstance();
		JSONArray array = services.convertStringToArray(this.formString);
		// Only a top-level array of exactly two elements is accepted; any other size leaves both
		// arrays null and the form marked invalid.
		if(array.size() == 2)
        {    
			form = (JSONArray) array.get(0);
			formExtra = (JSONArray)array.get(1);
            validForm = true;
        }
        else validForm = false;
	}
	//Gets the JSON formatted string (will reconstruct the JSONArray)
	public String getFormString()
	{
		// Inverse of setFormString: tabs [{"a":1}] and extra [{},"x"] give [[{"a":1}],[{},"x"]].
		return "[" + form.toJSONString() + "," + formExtra.toJSONString() + "]";
	}
	
	@SuppressWarnings("unchecked")
	public StringBuilder getReturnString()
	{
		System.out.println("form string size: " +form.toJSONString().length() );
		StringBuilder returnString = new StringBuilder();
		// Wraps each array under a "form" key, giving [{"form":[tabs]},{"form":[extra]}]; the
		// extra array goes in through its toString, which json-simple renders as JSON.
		returnString.append("[{\"form\":");
		returnString.append(this.form.toJSONString());
		returnString.append("},{\"form\":");
		returnString.append(formExtra);
		returnString.append("}]");
		
		return returnString;
	}
	@SuppressWarnings("unchecked")
	public java.io.Writer getReturnFormWriter()
	{
		Writer writer = new StringWriter();
	    
	    try {
			form.writeJSONString(writer);
		} catch (IOException e) {
			 // On a write failure the error is logged and the writer is returned holding whatever
			 // was written.
			 Log.e("AppraisalForm ERROR ",e.getMessage()); 
		}
		return writer;
	}
	
	@SuppressWarnings("unchecked")
	public java.io.Writer getReturnFormExtraWriter()
	{
		Writer writer = new StringWriter();
	    
	    try {
			formExtra.writeJSONString(writer);
		} catch (IOException e) {
			 Log.e("AppraisalForm ERROR ",e.getMessage()); 
		}
		return writer;
	}
	
	
	public boolean isValidForm()
	{ 
		return validForm;
	}
	
	public boolean isSaved(){
		// "Save" and "Review" both count as saved, in any letter case; a missing flag compares
		// false.
		Object formFlag = getForm(0).get("form_flag");
		boolean savedFlag = false;
		if("Save".equalsIgnoreCase((String)formFlag) || "Review".equalsIgnoreCase((String)formFlag)){
			savedFlag = true;
		}
		return savedFlag;
	}
	
	public String getNASNumber(){
		JSONObject jsonContact = getForm(0);
	 	if(jsonContact != null){
	 		// Gives null when the first tab has no file_number key.
	 		return (String)jsonContact.get("file_number");
	 	}
	 	
	 	return "";
	}
}
