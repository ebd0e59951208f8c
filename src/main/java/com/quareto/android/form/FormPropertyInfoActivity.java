/*
 * Shows and saves the subject property's identifying details inside the property tab's activity
 * group. On creation it inflates the layout, then fills text fields and three spinners from two
 * sections of the shared AppraisalForm singleton. Section 0 supplies client name, city and postal
 * code, and section 2 supplies street number, name, type, direction, unit and province. Data is
 * written back through setPropertyData when the activity pauses or Back is pressed, and Back then
 * hands navigation to PropertyGroup.group instead of finishing.
 */
package com.quareto.android.form;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.quareto.android.R;

import org.json.simple.JSONObject;

public class FormPropertyInfoActivity extends NASFormActivity {	
	public void onResume(){
		super.onResume();
		// The timeout is set again each time the screen returns to the foreground, not only at
		// creation.
		setupLongTimeout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
        // Inflates with the parent activity's context, because this activity runs embedded in an
        // activity group.
        View viewToLoad = LayoutInflater.from(getParent()).inflate(R.layout.form_property_info, null);
        setContentView(viewToLoad);
        
        refreshFields();  
	}
	
	private void refreshFields(){	
		try{
		AppraisalForm appraisal=AppraisalForm.getInstance();		
		JSONObject obj=appraisal.getForm(0);
		EditText clientText = (EditText)findViewById(R.id.clientText);
		EditText streetNbrText = (EditText)findViewById(R.id.streetNbrText);
		EditText streetNameText = (EditText)findViewById(R.id.streetNameText);							
		EditText cityText = (EditText)findViewById(R.id.cityText);
		EditText postalText = (EditText)findViewById(R.id.postalText);
		// A key missing from the section map becomes an empty string, so the field is left blank
		// instead of toString() being called on null.
		clientText.setText(obj.get("subject_name")==null?"":obj.get("subject_name").toString());
		cityText.setText(obj.get("subj_city")==null?"":obj.get("subj_city").toString());
		postalText.setText(obj.get("subj_postal_code")==null?"":obj.get("subj_postal_code").toString());
		
		obj=appraisal.getForm(2); 
		String streetNbr=obj.get("stnbr_subj_cp123")==null?"":obj.get("stnbr_subj_cp123").toString();
		streetNbrText.setText(streetNbr);
		String address=obj.get("address_subj_cp123")==null?"":obj.get("address_subj_cp123").toString();
		streetNameText.setText(address);
		String streetType=obj.get("sttype_subj_cp123")==null?"":obj.get("sttype_subj_cp123").toString();
		
		Spinner streetTypeText = (Spinner)findViewById(R.id.streetTypeText);
		ArrayAdapter streetTypeAdapter  =(ArrayAdapter)streetTypeText.getAdapter();
		// getPosition matches entries with equals, so the stored text must equal a spinner entry
		// exactly to be selected.
		int spinnerPosit=streetTypeAdapter.getPosition(streetType);
		streetTypeText.setSelection(spinnerPosit);
		
		String direction=obj.get("stdir_subj_cp123")==null?"":obj.get("stdir_subj_cp123").toString();
		
		Spinner directionText = (Spinner)findViewById(R.id.directionText);
		ArrayAdapter directionAdapter  =(ArrayAdapter)directionText.getAdapter();
		int spinnerPosit2=directionAdapter.getPosition(direction);
		directionText.setSelection(spinnerPosit2);
		EditText unitText = (EditText)findViewById(R.id.unitText);
		unitText.setText(obj.get("unitnbr_subj_cp123")==null?"":obj.get("unitnbr_subj_cp123").toString());		
		String province=obj.get("prov_subj_cp123")==null?"":obj.get("prov_subj_cp123").toString();		
		
		Spinner provinceText = (Spinner)findViewById(R.id.provinceText);
		ArrayAdapter adapter = (ArrayAdapter) provinceText.getAdapter();
		int spinnerPosition = adapter.getPosition(province);
		provinceText.setSelection(spinnerPosition);
		}
		catch(Exception ex){
			Log.e("[FormPropertyInfoActivity]", ex.toString());
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();      
		// Saving on pause covers leaving by routes other than Back; exceptions are discarded so
		// they do not propagate out of onPause.
		try{          
			setPropertyData();		
        }
        catch(Exception ex){
        }		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			setupLongTimeout();
			setPropertyData();
			PropertyGroup.group.back();
			// Returning true consumes the key, so the default Back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



}
