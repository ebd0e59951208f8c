/*
 * Represents one fee line as a json-simple JSONObject, so every property lives as a map entry and
 * the item serialises to JSON through toString. Setters put values under fixed keys, and getters
 * read them back, giving an empty string for an absent key. renovation and complex are stored as
 * numeric codes and translated through two static tables when read. parse rebuilds an item from
 * that JSON text. display writes an item into views of a given activity, and availableSlot
 * inspects those views for a free row.
 */
package com.quareto.android;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FeeIncreaseItem extends JSONObject {
	/**
	 * JSONObject is a HashMap and therefore Serializable, hence the version id.
	 */
	private static final long serialVersionUID = 1L;
	private static HashMap<String, String> renovationMap = new HashMap<String, String>();
	private static HashMap<String, String> complexMap;
	private static Logger log;
	private DecimalFormat df = new DecimalFormat();
	
	static {
		// Renovation codes 0 through 6 map to the keys returned by getRenovation; codes 0 through
		// 3 in complexMap map to the labels returned by getComplex.
		FeeIncreaseItem.renovationMap.put("0", "executive1");
		FeeIncreaseItem.renovationMap.put("1", "executive7");
		FeeIncreaseItem.renovationMap.put("2", "executive8");
		FeeIncreaseItem.renovationMap.put("3", "executive3");
		FeeIncreaseItem.renovationMap.put("4", "executive4");
		FeeIncreaseItem.renovationMap.put("5", "executive5");
		FeeIncreaseItem.renovationMap.put("6", "executive6");
		
		FeeIncreaseItem.complexMap = new HashMap<String, String>();
		FeeIncreaseItem.complexMap.put("0", "Acreage");
		FeeIncreaseItem.complexMap.put("1", "High Value");
		FeeIncreaseItem.complexMap.put("2", "Mountain Top");
		FeeIncreaseItem.complexMap.put("3", "Square Footage");
		
		log = Logger.getLogger(FeeIncreaseItem.class.getName());
	}

	public FeeIncreaseItem() {
		this.df.setMinimumFractionDigits(2);
		this.df.setMaximumFractionDigits(2);
	}

	private String name;
	private String value;
	private String distance;
	private String renovation;
	private String complete;
	private String other_desc;
	private String distance_rate;
	private String note;
	private String fvalue = "0.00";
	private String selected;
	private String complex;

	public String getName() {
		return this.get("name") != null ? this.get("name").toString() : "";
	}
	public void setName(String name) {
		this.put("name", name);
	}
	public String getValue() {
		return this.get("value") != null ? this.get("value").toString() : "";
	}
	public void setValue(String value) {
		this.put("value", value);
	}
	public String getDistance() {
		return this.get("distance") != null ? this.get("distance").toString() : "";
	}
	public void setDistance(String distance) {
		this.put("distance", distance);
	}
	public String getRenovation() {
		// The stored code is looked up in renovationMap, so a stored 2 gives executive8; a code
		// absent from the map yields null rather than an empty string.
		return this.get("renovation") != null ? renovationMap.get(this.get("renovation").toString()) : "";
	}
	public void setRenovation(String renovation) {
		this.put("renovation", renovation);
	}
	public String getComplete() {
		return this.get("complete") != null ? this.get("complete").toString() : "";
	}
	public void setComplete(String complete) {
		this.put("complete", complete);
	}
	public String getOther_desc() {
		return this.get("other_desc") != null ? this.get("other_desc").toString() : "";
	}
	public void setOther_desc(String other_desc) {
		this.put("other_desc", other_desc);
	}
	public String getDistance_rate() {
		return this.get("distance_rate") != null ? this.get("distance_rate").toString() : "";
	}
	public void setDistance_rate(String distance_rate) {
		this.put("distance_rate", distance_rate);
	}
	public String getNote() {
		return this.get("note") != null ? this.get("note").toString() : "";
	}
	public void setNote(String note) {
		this.put("note", note);
	}
	@Override
	public String toString() {
		// Emits the map as JSON text, the form the fee activities place in their result intents
		// and parse reads back.
		return this.toJSONString();
	}
	public String getFvalue() {
		return this.get("fvalue") != null ? this.get("fvalue").toString() : "";
	}
	public void setFvalue(String fvalue) {
		this.put("fvalue", fvalue);
	}
	public String getSelected() {
		return this.get("selected") != null ? this.get("selected").toString() : "";
	}
	public void setSelected(String selected) {
		this.put("selected", selected);
	}
	public String getComplex() {
		// Same lookup against complexMap: a stored 1 gives High Value, and an unknown code gives
		// null.
		return this.get("complex") != null ? complexMap.get(this.get("complex").toString()) : "";
	}
	public void setComplex(String complex) {
		this.put("complex", complex);
	}
	
	public void resetAllFields() {
		// Writes all eleven keys rather than removing them, so the JSON form still carries each
		// one; value and fvalue become 0.00 and the rest become empty.
		this.setSelected("");
		this.setDistance("");
		this.setDistance_rate("");
		this.setOther_desc("");
		this.setComplete("");
		this.setName("");
		this.setValue("0.00");
		this.setRenovation("");
		this.setFvalue("0.00");
		this.setNote("");
		this.setComplex("");		
	}
	
	public void display(Activity activity, int desp, int value) {
		try{
			// Display
			TextView despView = (TextView) activity.findViewById(desp);
			// A non-empty other_desc takes precedence over name; with neither set, the description
			// reads N/A.
			if(this.getOther_desc().length() > 0) {
				despView.setText(this.getOther_desc()); 
			} else {
				despView.setText(StringUtils.isEmpty(this.getName())?"N/A":this.getName());
			}
			TextView valueView = (TextView) activity.findViewById(value);
			valueView.setText("$ " + this.getValue());
		} catch(Exception e){
			Log.e("[FeeIncreaseItem] - ", e.getMessage());
		}
	}	
	
	public int availableSlot(Activity activity) {
		TextView fee1desp = (TextView) activity.findViewById(R.id.Fee1Description);
		TextView fee2desp = (TextView) activity.findViewById(R.id.Fee2Description);
		TextView fee3desp = (TextView) activity.findViewById(R.id.Fee3Description);
		TextView fee4desp = (TextView) activity.findViewById(R.id.Fee4Description);
		
		// Slots are checked in order 1 to 4, and the first whose description equals the NA string,
		// ignoring case, wins. If slot 1 shows a fee and slot 2 shows the NA text, the result is
		// 2; -1 means none of the four matches.
		int slot = -1;
		if(fee1desp.getText().toString().equalsIgnoreCase(activity.getString(R.string.NA))) {
			slot = 1;
		} else if(fee2desp.getText().toString().equalsIgnoreCase(activity.getString(R.string.NA))) {
			slot = 2;
		} else if(fee3desp.getText().toString().equalsIgnoreCase(activity.getString(R.string.NA))) {
			slot = 3;
		} else if(fee4desp.getText().toString().equalsIgnoreCase(activity.getString(R.string.NA))) {
			slot = 4;
		}
		return slot;
	}
	
	static FeeIncreaseItem parse(String result) {
		try {
			// Parse JSON string
			JSONParser parser = new JSONParser();
			// A top-level value that is not a JSON object fails this cast and lands in the generic
			// catch.
			JSONObject object = (JSONObject)parser.parse(result);
			
			// Setup fees
			FeeIncreaseItem item = new FeeIncreaseItem();
			// Each key is copied through toString, so a numeric JSON value such as 12.5 becomes
			// the text 12.5, and a missing key becomes an empty string.
			item.setName(object.get("name") == null ? "" : object.get("name").toString());
			item.setValue(object.get("value") == null ? "" : object.get("value").toString());
			item.setFvalue(object.get("fvalue") == null ? "" : object.get("fvalue").toString());
			item.setDistance(object.get("distance") == null ? "" : object.get("distance").toString());
			item.setRenovation(object.get("renovation") == null ? "" : object.get("renovation").toString());
			item.setComplex(object.get("complex") == null ? "" : object.get("complex").toString());
			item.setComplete(object.get("complete") == null ? "" : object.get("complete").toString());
			item.setOther_desc(object.get("other_desc") == null ? "" : object.get("other_desc").toString());
			item.setDistance_rate(object.get("distance_rate") == null ? "" : object.get("distance_rate").toString());
			item.setNote(object.get("note") == null ? "" : object.get("note").toString());
			item.setSelected(object.get("selected") == null ? "" : object.get("selected").toString());
			return item;
		} catch (ParseException e) {
			FeeIncreaseItem.log.error(e, e);
		} catch (Exception e) {
			FeeIncreaseItem.log.error(e, e);
		}
		// Reached only after a logged failure; the returned item has no keys set, so every getter
		// returns an empty string.
		return new FeeIncreaseItem();
	}
}
