/*
 * Shows six tax fields of form 0 from the AppraisalForm singleton and saves them through the
 * inherited setTaxInfo when the screen is paused or left with the back key. refreshFields runs
 * from onCreate and from each onResume, so the fields are refilled whenever the activity returns
 * to the foreground.
 */
package com.quareto.android.form;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quareto.android.R;

import org.json.simple.JSONObject;

public class FormInteriorTaxInfoActivity extends NASFormActivity {
	
	@Override
	public void onResume(){
		super.onResume();
		setupLongTimeout();
		refreshFields();
	}
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        LayoutInflater factory = LayoutInflater.from(getParent());
        final View viewToLoad = factory.inflate(R.layout.form_tax_info, null);
        setContentView(viewToLoad); 
        
        final EditText taxAssessmentDateText = (EditText) findViewById(R.id.taxAssessmentDateText);
        // TYPE_NULL keeps the keyboard from opening for the date. The value is chosen through
        // InteriorGroup.group.assessmentDatePopup, which receives the inflated root view.
        taxAssessmentDateText.setInputType(InputType.TYPE_NULL);
        
        taxAssessmentDateText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog dialog = InteriorGroup.group.assessmentDatePopup(viewToLoad);
				dialog.show();
			}
		});
        refreshFields();
    }
    
    private void refreshFields() {
    	try {
    		AppraisalForm appraisalForm = AppraisalForm.getInstance();
    		JSONObject obj = appraisalForm.getForm(0);
			// All lookups happen before any text is set. So an exception here, or a null form from
			// getForm(0), leaves every field unchanged, and the exception is logged under the
			// class's simple name.
			EditText taxLandText = (EditText) findViewById(R.id.taxLandText);
			EditText taxImpsText = (EditText) findViewById(R.id.taxImpsText);
			EditText taxTotalText = (EditText) findViewById(R.id.taxTotalText);
			EditText taxAssessmentDateText = (EditText) findViewById(R.id.taxAssessmentDateText);
			EditText taxTaxesText = (EditText) findViewById(R.id.taxTaxesText);
			EditText taxYearText = (EditText) findViewById(R.id.taxYearText);

			// A missing key shows as an empty string; any other value is shown through its
			// toString.
			taxLandText.setText(obj.get("land_assessment") == null ? "" : obj.get("land_assessment").toString());
			taxImpsText.setText(obj.get("imps_assessment") == null ? "" : obj.get("imps_assessment").toString());
			taxTotalText.setText(obj.get("total_assessment") == null ? "" : obj.get("total_assessment").toString());
			taxAssessmentDateText.setText(obj.get("assessment_date") == null ? "" : obj.get("assessment_date").toString());
			taxTaxesText.setText(obj.get("taxes") == null ? "" : obj.get("taxes").toString());
			taxYearText.setText(obj.get("tax_year") == null ? "" : obj.get("tax_year").toString());
		} catch (Exception e){
			Log.e("[" + FormInteriorTaxInfoActivity.class.getSimpleName() + "]", e.toString());
		}
    }
    
    @Override
	protected void onPause(){
		super.onPause();
		// Exceptions from setTaxInfo are swallowed here, unlike the back-key path below, where one
		// would propagate.
		try {
			setTaxInfo();
		} catch (Exception e) {
		}
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag = false;
    	// Back saves, then InteriorGroup.group.back() navigates, and returning true consumes the
    	// key.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		setupLongTimeout();
    		setTaxInfo();
    		InteriorGroup.group.back();    		
    		flag = true;
    	} else {
    		flag = super.onKeyDown(keyCode, event);
    	}
    	return flag;
    } 
}
