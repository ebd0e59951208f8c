/*
 * Hosts the exterior screens of the form inside one activity, starting each child activity through
 * the local activity manager and showing its window's decor view as content. Shown views are kept
 * in a history list so back steps through them, and the static group field lets child screens
 * reach this instance to switch pages and open popups. The popups either copy a chosen list entry
 * into a text field of the caller's view or write finish and zoning answers into tab 0 of the
 * shared AppraisalForm. Each zoning popup is paired with an alert that reopens it until a valid
 * answer is given.
 */
package com.quareto.android.form;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.quareto.android.R;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public class ExteriorGroup extends ActivityGroup{
	
	/**
	 * Set in onCreate; child activities reach the group through it, so it refers to the group
	 * created most recently.
	 */
	public static ExteriorGroup group;
	/**
	 * Views in the order they were shown; the last one is on screen.
	 */
	private ArrayList<View> history;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.history = new ArrayList<View>();
		// Assigned before the first child starts so code in that child that refers to
		// ExteriorGroup.group finds this instance.
		group = this;
		
		// The child's decor view becomes this activity's content, so the child screen appears
		// inside the group.
		View view = getLocalActivityManager()
        .startActivity("FormExteriorActivity", 
                new Intent(this, FormExteriorActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        .getDecorView();
			
		this.replaceView(view);
	}
	
	

	public void exteriorSitePage(){

		View view = getLocalActivityManager()
        .startActivity("FormExteriorSiteActivity", 
                new Intent(this, FormExteriorSiteActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        .getDecorView();
			
		this.replaceView(view);
	}
	
	public void exteriorImprovPage(){
		
		View view = getLocalActivityManager()
        .startActivity("FormExteriorImprovActivity", 
                new Intent(this, FormExteriorImprovActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        .getDecorView();
			
		this.replaceView(view);
	}
	
	 //constructs popups that allows user to select a value in a list to populate a form field
	public AlertDialog utilitiesOtherPopup(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.formOther)
		.setItems(R.array.utilities_other_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row and indexes the same string array the
				// dialog was built from, so the text set matches the row shown.
				String[] list = getResources().getStringArray(R.array.utilities_other_array);
				EditText utilitiesOtherTxt = (EditText) parent.findViewById(R.id.utilities_other);
				utilitiesOtherTxt.setText(list[which]);
				}
		});
		return builder.create();
	}
	
	//constructs popups that allows user to select a value in a list to populate a form field
	public AlertDialog featuresOtherPopup(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.formOther)
		.setItems(R.array.features_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] list = getResources().getStringArray(R.array.features_array);
				EditText otherTxt = (EditText)parent.findViewById(R.id.features_describe);
				otherTxt.setText(list[which]);
				}
		});
		return builder.create();
	}
	
	/**
	 * Same pattern as the other list popups: the chosen driveway entry fills driveway_describe in
	 * the given parent view.
	 */
	public AlertDialog drivewayOtherPopup(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.formOther)
		.setItems(R.array.driveway_other_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] list = getResources().getStringArray(R.array.driveway_other_array);
				EditText otherTxt = (EditText)parent.findViewById(R.id.driveway_describe);
				otherTxt.setText(list[which]);
				}
		});
		return builder.create();
	}
	
	public AlertDialog exteriorFinishPopup(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		getLayoutInflater();
		// The text box is the dialog's whole content; its text is read only when Ok is pressed.
		final EditText input = new EditText(parent.getContext());
		input.setSingleLine(true);
		builder.setView(input)
		.setMessage(R.string.formExteriorFinishPopup)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//set info about percentage into json
				 //get object of current tab
				 AppraisalForm appraisalForm = AppraisalForm.getInstance();
				 JSONObject jsonForm = appraisalForm.getForm(0);
				 //update data in json
				 jsonForm.put("exterior_finish_insulbrick_popup", input.getText().toString());
				 //push updated json to appraisalform
				 appraisalForm.setForm(0, jsonForm);
			}
		});
		return builder.create();
	}
	
	public AlertDialog exteriorZoningYesPopup(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		getLayoutInflater();
		final EditText input = new EditText(parent.getContext());
		input.setSingleLine(true);
		// Limits the keyboard to digits, the form parseInt below expects.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input)
		.setMessage(R.string.zoningYesMessage)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//set info about the unit count into json
				if(TextUtils.isEmpty(input.getText().toString()) || Integer.parseInt(input.getText().toString()) <= 0){
					AlertDialog emptyAlert = emptyZoningYesAlert(parent);
					emptyAlert.show();
					return;
				}
				 //get object of current tab
				 AppraisalForm appraisalForm = AppraisalForm.getInstance();
				 JSONObject jsonForm = appraisalForm.getForm(0);
				 //update data in json
				 jsonForm.put("zoning_unit_popup", input.getText().toString());
				 jsonForm.put("zoning_conformingType_popup", "conforming");
				 //push updated json to appraisalform
				 appraisalForm.setForm(0, jsonForm);
		 
			}
		});
		return builder.create();
	}
	
	public AlertDialog emptyZoningYesAlert(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		getLayoutInflater();
		builder.setMessage(R.string.zoningEmptyAlert)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Builds a fresh Yes popup, so the user moves between alert and popup until a
				// positive count is given.
				AlertDialog exteriorZoningYesPopupAlert = exteriorZoningYesPopup(parent);
				exteriorZoningYesPopupAlert.show();
			}
		});
		return builder.create();
	}
	
	public AlertDialog exteriorZoningNoPopup(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated anew for each dialog, so choices from an earlier opening are not carried over.
		final View popupView = inflater.inflate(R.layout.exterior_zoning_no_popup, null);
		
		builder.setView(popupView)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//set info about zoning into json
				
				 //get object of current tab
				 AppraisalForm appraisalForm = AppraisalForm.getInstance();
				 JSONObject jsonForm = appraisalForm.getForm(0);
				 //update data in json
				 RadioGroup zoningRadioGroup = (RadioGroup) popupView.findViewById(R.id.zoningNoGroup);
				 int zoningRadio = zoningRadioGroup.getCheckedRadioButtonId();
				 // The checked button picks the zoning type: unit and legal unit each need a
				 // positive count from their own text box, rental needs none, and no selection
				 // shows the alert.
				 switch(zoningRadio){
				 case R.id.zoningNoUnit:
					 final EditText nonConformingUnitsTxt = (EditText) popupView.findViewById(R.id.zoningNoPercentage1);
					 
					 if(TextUtils.isEmpty(nonConformingUnitsTxt.getText().toString()) || Integer.parseInt(nonConformingUnitsTxt.getText().toString()) <= 0){
						 AlertDialog emptyAlert = emptyZoningNoAlert(parent);
						 emptyAlert.show();
						 // Leaves the switch without storing anything; the unchanged tab is still
						 // written back below.
						 break;
					 }
					 jsonForm.put("zoning_conformingType_popup", "non-conforming");
					 jsonForm.put("zoning_unit_popup", nonConformingUnitsTxt.getText().toString());
					 // The same count goes into both zoning_unit_popup and zoning_legalUnit_popup,
					 // so "2" under unit stores "2" twice with type "non-conforming".
					 jsonForm.put("zoning_legalUnit_popup", nonConformingUnitsTxt.getText().toString());
					 break;
				 case R.id.zoningNoLegalUnit:
					 final EditText legalNonConformingUnitsTxt = (EditText) popupView.findViewById(R.id.zoningNoPercentage2);
					 
					 if(TextUtils.isEmpty(legalNonConformingUnitsTxt.getText().toString()) || Integer.parseInt(legalNonConformingUnitsTxt.getText().toString()) <= 0){
						 AlertDialog emptyAlert = emptyZoningNoAlert(parent);
						 emptyAlert.show();
						 break;
					 }
					 jsonForm.put("zoning_conformingType_popup", "legal non-conforming");
					 jsonForm.put("zoning_unit_popup", legalNonConformingUnitsTxt.getText().toString());
					 jsonForm.put("zoning_legalUnit_popup", legalNonConformingUnitsTxt.getText().toString());
					break;
				 case R.id.zoningNoRental:
					 // Only the type is set, so unit values from an earlier answer remain in the
					 // tab.
					 jsonForm.put("zoning_conformingType_popup", "rooming house/student rental");
					 
					 break;
				 default: // no option selected
					 AlertDialog emptyAlert = emptyZoningNoAlert(parent);
					 emptyAlert.show();
					 break;
				 }
				 //push updated json to appraisalform
				 appraisalForm.setForm(0, jsonForm);
		 
			}
		});
		return builder.create();
	}
	
	public AlertDialog emptyZoningNoAlert(final View parent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		getLayoutInflater();
		builder.setMessage(R.string.zoningEmptyAlert)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// As with the Yes alert, Ok reopens the No popup so the user can choose again.
				AlertDialog exteriorZoningNoPopupAlert = exteriorZoningNoPopup(parent);
				exteriorZoningNoPopupAlert.show();
			}
		});
		return builder.create();
	}
	
	//These methods let the tab-ish layout work
	public void replaceView(View v) {
        // Each page is appended even if it is already in the list, so back returns to whichever
        // page was shown just before.
        this.history.add(v);
        setContentView(v);
}
	public void back() {
        // The first view is never removed, so back on the starting screen changes nothing.
        if(history.size() > 1) {
            history.remove(history.size()-1);
            setContentView(history.get(history.size()-1));                                
        }
}
	@Override
    public void onBackPressed() {
        // Steps back through the static group's history; super is not called, so the default back
        // handling does not run.
        group.back();
 
        return;
    }
	
	public void interiorLevelBasement(View view)
	{ 
		Intent intent = new Intent(this,  FormInteriorLevelBasementActivity.class);
		// Started through the static group's manager and pushed onto its history, the same path
		// the page methods above take.
		View tabview = group.getLocalActivityManager()
		.startActivity("FormInteriorLevelBasementActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		group.replaceView(tabview);
	}
		
	}
