/*
 * Shows the exterior improvements screen, restores its widgets from form 1 of the shared
 * AppraisalForm and saves them back through setExteriorImprov. refreshFields runs from both
 * onCreate and onResume, so on first display the restore happens twice. Both onPause and the back
 * key save, and the back key then returns to ExteriorGroup. The five garage toggles act as one
 * single-choice set through click listeners that clear each other. The exterior finish spinner
 * opens an extra-questions dialog from ExteriorGroup when the user moves it to position 7 or 8.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.quareto.android.R;

import org.json.simple.JSONObject;

public class FormExteriorImprovActivity extends NASFormActivity{
	
	/**
	 * Makes a RadioGroup of toggle buttons act as a single choice: on every check change it walks
	 * all children and leaves checked only the one whose id equals checkedId. Every child is cast
	 * to ToggleButton, so a group holding any other view type would throw ClassCastException.
	 */
	static final RadioGroup.OnCheckedChangeListener ToggleListener =new RadioGroup.OnCheckedChangeListener() 
	{
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			for (int i = 0; i < group.getChildCount(); i++)
			{
				ToggleButton view = (ToggleButton) group.getChildAt(i);
				view.setChecked(view.getId() == checkedId);
			}	
		}
	};
	
	public void onResume()
	{
		super.onResume();
		refreshFields();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//View
		final View viewToLoad=LayoutInflater.from(getParent()).inflate(R.layout.form_exterior_improv, null);
		setContentView(viewToLoad);			

		final ToggleButton oneGarage=(ToggleButton)findViewById(R.id.oneGarage);
		final ToggleButton twoGarage=(ToggleButton)findViewById(R.id.twoGarage);
		final ToggleButton threeGarage=(ToggleButton)findViewById(R.id.threeGarage);
		final ToggleButton fourGarage=(ToggleButton)findViewById(R.id.fourGarage);
		final ToggleButton otherGarage=(ToggleButton)findViewById(R.id.otherGarage);
		
		//Spinner
		final Spinner exterior_finish=(Spinner) findViewById(R.id.exteriorFinish);
		
		exterior_finish.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//pop up extra questions when the finish changes to item 7 or 8
				String exteriorFinishValue=String.valueOf(AppraisalForm.getInstance().getForm(1).get("exterior_finish"));
				String[] efArray=getResources().getStringArray(R.array.exterior_finish_array);
				
				// Only a change away from the stored value prompts. When refreshFields restores a
				// saved finish at position 7 or 8, the stored text equals efArray[position] (case
				// ignored), so no dialog opens. The index assumes the spinner's entries follow
				// exterior_finish_array order. A missing stored value becomes the text "null"
				// through String.valueOf and so never matches.
				if(!exteriorFinishValue.equalsIgnoreCase(efArray[position])){
					if(position == 7 || position == 8){
						AlertDialog ad = ExteriorGroup.group.exteriorFinishPopup(viewToLoad);
						ad.show();
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		//**Garages Carports
		oneGarage.setOnClickListener(new View.OnClickListener(){

			// Each garage listener clears the other four. The clicked ToggleButton has already
			// flipped itself, so clicking the one that is on turns it off and leaves none
			// selected.
			public void onClick(View v) {
				twoGarage.setChecked(false);
				threeGarage.setChecked(false);
				fourGarage.setChecked(false);
				otherGarage.setChecked(false);
			}
			
		});

		twoGarage.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				oneGarage.setChecked(false);
				threeGarage.setChecked(false);
				fourGarage.setChecked(false);
				otherGarage.setChecked(false);
			}
			
		});
		
		threeGarage.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				oneGarage.setChecked(false);
				twoGarage.setChecked(false);
				fourGarage.setChecked(false);
				otherGarage.setChecked(false);
			}
			
		});
		
		fourGarage.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				oneGarage.setChecked(false);
				twoGarage.setChecked(false);
				threeGarage.setChecked(false);
				otherGarage.setChecked(false);
			}
			
		});
		
		otherGarage.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				oneGarage.setChecked(false);
				twoGarage.setChecked(false);
				threeGarage.setChecked(false);
				fourGarage.setChecked(false);
			}
			
		});

		refreshFields();
	}
	
	/**
	 * Copies form 1 values into the widgets in a fixed order. Every key is read as
	 * get(...).toString(), so a key absent from the JSON throws NullPointerException at that
	 * point, and none of the fields after it are restored.
	 */
	private void refreshFields()
	{
		//Restore data
		try { // Restoring from a new, empty form may throw on missing values,
			// so any error is only logged.

		AppraisalForm appraisalForm = AppraisalForm.getInstance();
		JSONObject obj = appraisalForm.getForm(1);
		
		//Restore Radio
		String constructionComplete=obj.get("construction_complete").toString();
		// An empty value leaves both radios untouched. "1" checks Yes, and any other non-empty
		// text, for example "0", checks No.
		if(!TextUtils.isEmpty(constructionComplete)){
			if("1".equalsIgnoreCase(constructionComplete)){
				RadioButton yes=(RadioButton)findViewById(R.id.constructionYes);
				yes.setChecked(true);
			}
			else{
				RadioButton no=(RadioButton)findViewById(R.id.constructionNo)	;		
				no.setChecked(true);
			}
		}
		
		String percentageCompleteValue=obj.get("percent_complete").toString();
		EditText percentageComplete=(EditText)findViewById(R.id.percentageComplete);
		percentageComplete.setText(percentageCompleteValue);
		
		//Restore Spinner
		String propertyTypeValue=obj.get("property_type").toString();
		Spinner propertyType=(Spinner)findViewById(R.id.propertyType);
		// getPosition finds the adapter entry equal to the stored text, and ArrayAdapter returns
		// -1 when there is none. The same lookup is used for each spinner below.
		propertyType.setSelection(((ArrayAdapter<String>)propertyType.getAdapter()).getPosition(propertyTypeValue));
		
		String buildingTypeValue=obj.get("type_building").toString();
		Spinner buildingType=(Spinner)findViewById(R.id.buildingType);
		buildingType.setSelection(((ArrayAdapter<String>)buildingType.getAdapter()).getPosition(buildingTypeValue));
		
		String designStyleValue=obj.get("design_style").toString();
		Spinner designStyle=(Spinner)findViewById(R.id.designStyle);
		designStyle.setSelection(((ArrayAdapter<String>)designStyle.getAdapter()).getPosition(designStyleValue));
		
		String constructionValue=obj.get("construction").toString();
		Spinner construction=(Spinner)findViewById(R.id.construction);
		construction.setSelection(((ArrayAdapter<String>)construction.getAdapter()).getPosition(constructionValue));
		
		String windowsValue=obj.get("windows").toString();
		Spinner windows=(Spinner)findViewById(R.id.windows);
		windows.setSelection(((ArrayAdapter<String>)windows.getAdapter()).getPosition(windowsValue));
		
		String roofingValue=obj.get("roofing").toString();
		Spinner roofing=(Spinner)findViewById(R.id.roofing);
		roofing.setSelection(((ArrayAdapter<String>)roofing.getAdapter()).getPosition(roofingValue));

		String exteriorFinishValue=obj.get("exterior_finish").toString();
		Spinner exteriorFinish=(Spinner)findViewById(R.id.exteriorFinish);
		// This selection can fire the onCreate listener. The stored-value comparison there keeps a
		// restored position 7 or 8 from reopening the popup.
		exteriorFinish.setSelection(((ArrayAdapter<String>)exteriorFinish.getAdapter()).getPosition(exteriorFinishValue));
		
		//Restore ToggleButton
		String garageCarport=obj.get("garages_carports").toString();
		
		final ToggleButton oneGarage=(ToggleButton)findViewById(R.id.oneGarage);
		final ToggleButton twoGarage=(ToggleButton)findViewById(R.id.twoGarage);
		final ToggleButton threeGarage=(ToggleButton)findViewById(R.id.threeGarage);
		final ToggleButton fourGarage=(ToggleButton)findViewById(R.id.fourGarage);
		final ToggleButton otherGarage=(ToggleButton)findViewById(R.id.otherGarage);
		
		
		// Stored "1" to "4" check the matching button, and "Other" in any case checks the fifth.
		// The other buttons are not cleared here, and any other value leaves all five as they
		// were.
		if("1".equals(garageCarport)){
			oneGarage.setChecked(true);
		}
		else if("2".equals(garageCarport)){
			twoGarage.setChecked(true);
		}
		else if("3".equals(garageCarport)){
			threeGarage.setChecked(true);
		}
		else if("4".equals(garageCarport)){
			fourGarage.setChecked(true);
		}
		else if("Other".equalsIgnoreCase(garageCarport)){
			otherGarage.setChecked(true);
		}
		appraisalForm.getForm(0);
		
	} catch (Exception e) {
		// String.valueOf turns a null exception message into the text "null" before logging.
		Log.e("[FormExteriorImprovActivity]",String.valueOf(e.getMessage()));
		}
	}
	
	/**
	 * Checks v inside its parent, which must be a RadioGroup or the cast throws. RadioGroup.check
	 * notifies whatever change listener that group has, and a listener like ToggleListener would
	 * then clear the other toggles.
	 */
	public void onToggle(View v)
	{
		((RadioGroup) v.getParent()).check(v.getId());		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Saves on every pause. Any exception from setExteriorImprov is swallowed, so it does not
		// interrupt pausing.
		try
		{
			setExteriorImprov();
		}
		catch (Exception e){}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) 
	{
		boolean handled = false;
		// Back saves first, then returns to ExteriorGroup. It reports the key as handled, so the
		// default back action does not run.
		if(keycode == KeyEvent.KEYCODE_BACK)
		{
			setupLongTimeout();
			setExteriorImprov();
			handled = true;
			// Return to ExteriorGroup
			ExteriorGroup.group.back();
		}
		else
			handled = super.onKeyDown(keycode, event);
		return handled;
	}

}
