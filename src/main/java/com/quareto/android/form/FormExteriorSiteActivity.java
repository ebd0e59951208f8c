/*
 * Shows the exterior site screen and restores its widgets from form 0 of the shared AppraisalForm.
 * It saves them back through setExteriorSite on pause or on the back key, and the back key then
 * returns to ExteriorGroup. Unlike onCreate, onResume only calls setupLongTimeout, so resuming
 * does not reload stored values. Three "other" checkboxes open an ExteriorGroup dialog when
 * checked and blank their paired text field when unchecked. The hazard spinner shows its comment
 * field only at position 0.
 */
package com.quareto.android.form;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quareto.android.R;

import org.json.simple.JSONObject;

public class FormExteriorSiteActivity extends NASFormActivity{
	
	public void onResume()
	{
		super.onResume();
		setupLongTimeout();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//View
		
		final View viewToLoad=LayoutInflater.from(getParent()).inflate(R.layout.form_exterior_site, null);
		setContentView(viewToLoad);			
		
		final CheckBox util_other=(CheckBox)findViewById(R.id.util_other);
		
		// Checking opens the utilities popup on the root view. Unchecking empties utilities_other,
		// so the field no longer holds a description for a cleared box.
		util_other.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(util_other.isChecked())
				{
					AlertDialog ad = ExteriorGroup.group.utilitiesOtherPopup(viewToLoad);
					ad.show();
				}
				else
				{
					((EditText)viewToLoad.findViewById(R.id.utilities_other)).setText("");
				}
			}
			
		});
		
		final CheckBox driveway_other=(CheckBox)findViewById(R.id.other_driveway);
		
		// Same pattern for the driveway: checking opens its popup, and unchecking empties
		// driveway_describe.
		driveway_other.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(driveway_other.isChecked())
				{
					AlertDialog ad = ExteriorGroup.group.drivewayOtherPopup(viewToLoad);
					ad.show();
				}
				else
				{
					((EditText)viewToLoad.findViewById(R.id.driveway_describe)).setText("");
				}
			}
			
		});
		
		final CheckBox feature_other=(CheckBox)findViewById(R.id.feature_other);
		
		// Same pattern for features: checking opens its popup, and unchecking empties
		// features_describe.
		feature_other.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(feature_other.isChecked())
				{
					AlertDialog ad = ExteriorGroup.group.featuresOtherPopup(viewToLoad);
					ad.show();
				}
				else
				{
					((EditText)viewToLoad.findViewById(R.id.features_describe)).setText("");
				}
			}
			
		});
		
		final Spinner hazardSpinner=(Spinner)findViewById(R.id.hazardSpinner);
		final EditText harzardComment=(EditText)findViewById(R.id.enviromental_hazard_text);
		hazardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 shows the comment field. Any other position hides it with INVISIBLE,
				// which keeps its layout space and leaves its text as it was.
				if(position == 0){
					harzardComment.setVisibility(View.VISIBLE);
				}
				else{
					harzardComment.setVisibility(View.INVISIBLE);
				    }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});

		AppraisalForm appraisalForm = AppraisalForm.getInstance();
		appraisalForm.getForm(0);	
		refreshFields();
	}

	/**
	 * Every read falls back to "" when a key is missing. An exception here can still come from
	 * view lookups, casts or adapters, and it stops the fields after it from being restored.
	 */
	void refreshFields()
	{
		// Restore data
		try { // Restoring from a new, empty form may throw, so missing values
			// are filled with blanks and any error is only logged.

			AppraisalForm appraisalForm = AppraisalForm.getInstance();
			JSONObject obj = appraisalForm.getForm(0);
			
			String siteDimension1Value = obj.get("site_dims")==null?"":obj.get("site_dims").toString();
			EditText siteDimension1 = (EditText) findViewById(R.id.siteDimension1);
			siteDimension1.setText(siteDimension1Value);
			
			String siteDimension2Value = obj.get("site_dims2")==null?"":obj.get("site_dims2").toString();
			EditText siteDimension2 = (EditText) findViewById(R.id.siteDimension2);
			siteDimension2.setText(siteDimension2Value);
			
			String siteDimMessaureValue = obj.get("site_dim_measure")==null?"":obj.get("site_dim_measure").toString();
			Spinner siteDimSpinner = (Spinner) findViewById(R.id.siteDimSpinner);
			// Only "1" selects position 0; anything else, blank included, selects position 1.
			siteDimSpinner.setSelection(siteDimMessaureValue.equals("1")?0:1);
			
			String siteAreaValue= obj.get("site_area")==null?"":obj.get("site_area").toString();
			EditText siteArea = (EditText) findViewById(R.id.siteAreaText);
			siteArea.setText(siteAreaValue);
			
			String siteAreaMeasureValue = obj.get("site_area_measure")==null?"":obj.get("site_area_measure").toString();
			Spinner areaSpinner = (Spinner) findViewById(R.id.areaSpinner);
			// Three-way mapping: "1" selects 0, "2" selects 1 and anything else selects 2. For
			// example, a blank area measure shows position 2.
			areaSpinner.setSelection(siteAreaMeasureValue.equals("1")?0:(siteAreaMeasureValue.equals("2")?1:2));
			
			String envHazardValue = obj.get("environmental_hazard")==null?"":obj.get("environmental_hazard").toString();
			Spinner hazardSpinner = (Spinner) findViewById(R.id.hazardSpinner);
			// The stored value is first mapped onto the labels "Yes", "No" or "Unknown", so a
			// blank or unrecognised value becomes "Unknown".
			hazardSpinner.setSelection(((ArrayAdapter<String>)hazardSpinner.getAdapter()).getPosition(envHazardValue.equals("Yes")?"Yes":(envHazardValue.equals("No")?"No":"Unknown")));
			// When the English lookup leaves no valid selection, the same mapping is retried with
			// the French labels. For example, a stored "No" becomes "Non". The stored value is
			// compared in English in both cases.
			if(hazardSpinner.getSelectedItemPosition() < 0)
				hazardSpinner.setSelection(((ArrayAdapter<String>)hazardSpinner.getAdapter()).getPosition(envHazardValue.equals("Yes")?"Oui":(envHazardValue.equals("No")?"Non":"Inconnu")));
			
			String envHazardCommentText = obj.get("site_comments_01")==null?"":obj.get("site_comments_01").toString();
			EditText harzardComment=(EditText)findViewById(R.id.enviromental_hazard_text);
			harzardComment.setText(envHazardCommentText);
			
			// Each ExteriorSiteItems constant's name() is its JSON key and its getId() is its
			// checkbox. Any non-empty value checks the box, while an empty or missing one leaves
			// it untouched, so this loop never unchecks anything.
			for(ExteriorSiteItems item : ExteriorSiteItems.values())
			{
				CheckBox currentChkBox = (CheckBox) findViewById(item.getId());
					String value = obj.get(item.name())==null?"":obj.get(item.name()).toString();
					if(value.length()>0)
					{
						currentChkBox.setChecked(true);
					}
			}
			
			EditText easements_describe=(EditText)findViewById(R.id.easements_describe);
			String easements_describeValue = obj.get("easements_describe")==null?"":obj.get("easements_describe").toString();
			easements_describe.setText(easements_describeValue);
			
			String electrical = obj.get("electrical")==null?"":obj.get("electrical").toString();
			// An empty value leaves the radios alone. "Underground" and "Overhead" match in any
			// case, and any other text, for example "Solar", checks elecrical_other.
			if(!TextUtils.isEmpty(electrical)){
				if("Underground".equalsIgnoreCase(electrical))
				{
					RadioButton electrical_underground = (RadioButton) findViewById(R.id.electrical_underground);
					electrical_underground.setChecked(true);
				}
				else if("Overhead".equalsIgnoreCase(electrical))
				{
					RadioButton elecrical_overhead = (RadioButton) findViewById(R.id.elecrical_overhead);
					elecrical_overhead.setChecked(true);
				}
				else
				{
					RadioButton elecrical_other = (RadioButton) findViewById(R.id.elecrical_other);
					elecrical_other.setChecked(true);
				}
			}


			String landscaping = obj.get("landscaping")==null?"":obj.get("landscaping").toString();
			// The four named ratings match case-insensitively, and any other non-empty text checks
			// other_landscaping.
			if(!TextUtils.isEmpty(landscaping)){
				if("Good".equalsIgnoreCase(landscaping))
				{
					RadioButton good_landscaping = (RadioButton) findViewById(R.id.good_landscaping);
					good_landscaping.setChecked(true);
				}
				else if("Average".equalsIgnoreCase(landscaping))
				{
					RadioButton average_landscaping = (RadioButton) findViewById(R.id.average_landscaping);
					average_landscaping.setChecked(true);
				}
				else if("Fair".equalsIgnoreCase(landscaping))
				{
					RadioButton fair_landscaping = (RadioButton) findViewById(R.id.fair_landscaping);
					fair_landscaping.setChecked(true);
				}
				else if("Poor".equalsIgnoreCase(landscaping))
				{
					RadioButton poor_landscaping = (RadioButton) findViewById(R.id.poor_landscaping);
					poor_landscaping.setChecked(true);
				}
				else
				{
					RadioButton other_landscaping = (RadioButton) findViewById(R.id.other_landscaping);
					other_landscaping.setChecked(true);
				}
			}
			
			String curb_appeal = obj.get("curb_appeal")==null?"":obj.get("curb_appeal").toString();
			// There is no "other" button here: any non-empty value that is not Good, Average or
			// Fair, for example "Excellent", checks poor_curb_appeal.
			if(!TextUtils.isEmpty(curb_appeal)){
				if("Good".equalsIgnoreCase(curb_appeal))
				{
					RadioButton good_curb_appeal = (RadioButton) findViewById(R.id.good_curb_appeal);
					good_curb_appeal.setChecked(true);
				}
				else if("Average".equalsIgnoreCase(curb_appeal))
				{
					RadioButton average_curb_appeal = (RadioButton) findViewById(R.id.average_curb_appeal);
					average_curb_appeal.setChecked(true);
				}
				else if("Fair".equalsIgnoreCase(curb_appeal))
				{
					RadioButton fair_curb_appeal = (RadioButton) findViewById(R.id.fair_curb_appeal);
					fair_curb_appeal.setChecked(true);
				}
				else
				{
					RadioButton poor_curb_appeal = (RadioButton) findViewById(R.id.poor_curb_appeal);
					poor_curb_appeal.setChecked(true);
				}
			}
			
			String utilities_otherValue = obj.get("utilities_other")==null?"":obj.get("utilities_other").toString();
			EditText utilities_other=(EditText)findViewById(R.id.utilities_other);
			utilities_other.setText(utilities_otherValue);
			
			String features_otherValue = obj.get("features_other")==null?"":obj.get("features_other").toString();
			// The key features_other fills features_describe, the same field that unchecking the
			// feature checkbox clears.
			EditText features_other=(EditText)findViewById(R.id.features_describe);
			features_other.setText(features_otherValue);
			
			String electrical_describeValue = obj.get("electrical_describe")==null?"":obj.get("electrical_describe").toString();
			EditText electrical_describe=(EditText)findViewById(R.id.electrical_describe);
			electrical_describe.setText(electrical_describeValue);
			
			String driveway_describeValue = obj.get("driveway_describe")==null?"":obj.get("driveway_describe").toString();
			EditText driveway_describe=(EditText)findViewById(R.id.driveway_describe);
			driveway_describe.setText(driveway_describeValue);
			
			String surface_describeValue = obj.get("surface_describe")==null?"":obj.get("surface_describe").toString();
			EditText surface_describe=(EditText)findViewById(R.id.surface_describe);
			surface_describe.setText(surface_describeValue);
			
			String parking_describeValue = obj.get("parking_describe")==null?"":obj.get("parking_describe").toString();
			EditText parking_describe=(EditText)findViewById(R.id.parking_describe);
			parking_describe.setText(parking_describeValue);
			
			String landscapingDescribeValue = obj.get("landscaping_describe")==null?"":obj.get("landscaping_describe").toString();
			EditText landscaping_describe=(EditText)findViewById(R.id.landscaping_describe);
			landscaping_describe.setText(landscapingDescribeValue);

		} catch (Exception e) {
			Log.e("[FormExteriorSiteActivity]", e.getMessage());
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Saves on every pause, like the back key does, and ignores any exception from
		// setExteriorSite.
		try
		{
			setExteriorSite();
		}
		catch (Exception e){}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) 
	{
		boolean handled = false;
		// Back saves, returns to ExteriorGroup and consumes the key, so the default back action
		// does not run.
		if(keycode == KeyEvent.KEYCODE_BACK)
		{
			setupLongTimeout();
			setExteriorSite();
			handled = true;
			// Return to ExteriorGroup
			ExteriorGroup.group.back();
		}
		else
			handled = super.onKeyDown(keycode, event);
		return handled;
	}

}
