/*
 * Loads one appraisal form section into the interior mechanical screen and writes it back when the
 * screen is left. refreshFields reads form 1 of the AppraisalForm singleton to fill two
 * checkboxes, the amps field, five spinners, two yes/no radio pairs and two comments. It then
 * switches to getFormExtra for five more comment fields. refreshFields runs from onCreate and
 * again from onResume, so the widgets are refilled each time the activity returns to the
 * foreground. Saving goes through the inherited setFormInteriorMechanical, which is called from
 * onPause and from the back key before InteriorGroup.group.back().
 */
package com.quareto.android.form;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quareto.android.R;

import java.text.DecimalFormat;

import org.json.simple.JSONObject;

public class FormInteriorMechanicalActivity extends NASFormActivity {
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
    
        // The inflater is built from getParent(), the activity this one is embedded in. The
        // inflated root is kept as viewToLoad because the electrical popup below is given it.
        LayoutInflater factory = LayoutInflater.from(getParent());
        final View viewToLoad = factory.inflate(R.layout.form_interior_mechanical, null);
        setContentView(viewToLoad); 
        
        final EditText electrical = (EditText) findViewById(R.id.amps);
        // Tapping the amps field either lets the user type a number or opens a chooser, depending
        // on the field's current text.
        electrical.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A value of "Other" or "Autre", compared ignoring case, switches the field to
				// numeric typing and focuses it. Any other text, including empty, sets TYPE_NULL
				// so no keyboard appears, and shows the dialog built by
				// InteriorGroup.group.electricalPopup instead.
				if ("Other".equalsIgnoreCase(electrical.getText().toString()) || "Autre".equalsIgnoreCase(electrical.getText().toString())) {
					electrical.setInputType(InputType.TYPE_CLASS_NUMBER);
					electrical.requestFocus();
				} else {
					electrical.setInputType(InputType.TYPE_NULL);
					AlertDialog dialog = InteriorGroup.group.electricalPopup(viewToLoad);
					dialog.show();
				}
			}
		});
        
        refreshFields();
    }
    
    private void refreshFields() {
    	// All reads share one try. The first exception, such as a null form or a spinner whose
    	// adapter is not an ArrayAdapter, is logged, and every widget after that point keeps its
    	// previous content.
    	try {
    		AppraisalForm appraisalForm = AppraisalForm.getInstance();
			JSONObject obj= appraisalForm.getForm(1);
			// value is reused for the checkbox and radio keys. A missing key becomes "" so the
			// equals checks below never see null.
			String value = "";
			
			CheckBox fusesChkBox = (CheckBox) findViewById(R.id.fuses);			
			if (obj.get("fuses") == null) {
				value = "";
			} else {
				value = obj.get("fuses").toString();
			}
			// Only the exact string "1" checks the box; "", "0", "true" or any other text unchecks
			// it.
			if (value.equals("1")) {
				fusesChkBox.setChecked(true);
			} else {
				fusesChkBox.setChecked(false);
			}	
			
			CheckBox breakersChkBox = (CheckBox) findViewById(R.id.breakers);
			if (obj.get("breakers") == null) {
				value = "";
			} else {
				value = obj.get("breakers").toString();
			}
			if (value.equals("1")) {
				breakersChkBox.setChecked(true);
			} else {
				breakersChkBox.setChecked(false);
			}			

			String breakers_ampsValue = "";
			if (obj.get("breakers_amps_other_value") == null) {
				breakers_ampsValue = "";
			} else {
				breakers_ampsValue = obj.get("breakers_amps_other_value").toString();
			}			

			EditText amps = (EditText) findViewById(R.id.amps);
			
			// The stored amps text is parsed as a float and shown again with at most two decimals
			// and no forced trailing zeros, e.g. "100" stays "100" and "62.5" stays "62.5". If the
			// text is empty or not a number, parseFloat throws and the field is cleared.
			try{
				Float ampsFloat = Float.parseFloat(breakers_ampsValue);
				// DecimalFormat() uses the default locale, so the grouping separator and the
				// decimal mark follow that locale.
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				amps.setText(df.format(ampsFloat));
			}catch(Exception e){
				amps.setText("");
			}
			
			
			String breakers_amps_commentValue = "";
			if (obj.get("breakers_amps_comment") == null) {
				breakers_amps_commentValue = "";
			} else {
				breakers_amps_commentValue = obj.get("breakers_amps_comment").toString();
			}			

			EditText electricalComment = (EditText) findViewById(R.id.electricalComment);
			electricalComment.setText(breakers_amps_commentValue);
	        
			String heating_systemValue = "";
			if (obj.get("heating_system") == null) {
				heating_systemValue = "";
			} else {
				heating_systemValue = obj.get("heating_system").toString();
			}	
	        
	        
	        Spinner heatingSystem = (Spinner) findViewById(R.id.heatingSystem);
	        // ArrayAdapter.getPosition matches the stored text against the spinner's entries with
	        // equals. It returns -1 when the text is empty or not among them. The other four
	        // spinners use the same lookup.
	        heatingSystem.setSelection(((ArrayAdapter<String>)heatingSystem.getAdapter()).getPosition(heating_systemValue));
	        
	        String fuel_typeValue = "";
			if (obj.get("fuel_type") == null) {
				fuel_typeValue = "";
			} else {
				fuel_typeValue = obj.get("fuel_type").toString();
			}			

			Spinner fuelType = (Spinner) findViewById(R.id.fuelType);
			fuelType.setSelection(((ArrayAdapter<String>)fuelType.getAdapter()).getPosition(fuel_typeValue));
	        
	        String water_heaterValue = "";
			if (obj.get("water_heater") == null) {
				water_heaterValue = "";
			} else {
				water_heaterValue = obj.get("water_heater").toString();
			}			

	        Spinner waterHeater = (Spinner) findViewById(R.id.waterHeater);
	        waterHeater.setSelection(((ArrayAdapter<String>)waterHeater.getAdapter()).getPosition(water_heaterValue));
			
	        String plumbing_linesValue = "";
			if (obj.get("plumbing_lines") == null) {
				plumbing_linesValue = "";
			} else {
				plumbing_linesValue = obj.get("plumbing_lines").toString();
			}			

	        Spinner plumbing_lines = (Spinner) findViewById(R.id.plumbingLines);
	        plumbing_lines.setSelection(((ArrayAdapter<String>)plumbing_lines.getAdapter()).getPosition(plumbing_linesValue));
	        
	        String foundation_typeValue = "";
			// The foundationType spinner is filled from the "foundation_walls" key, not from a key
			// named after the spinner.
			if (obj.get("foundation_walls") == null) {
				foundation_typeValue = "";
			} else {
				foundation_typeValue = obj.get("foundation_walls").toString();
			}			

			Spinner foundation_type = (Spinner) findViewById(R.id.foundationType);
			foundation_type.setSelection(((ArrayAdapter<String>)foundation_type.getAdapter()).getPosition(foundation_typeValue));

			String repair_commentValue = "";			
			if (obj.get("int_rep_dam_01") == null) {
				repair_commentValue = "";
			} else {
				repair_commentValue = obj.get("int_rep_dam_01").toString();
			}

			EditText repair_comment = (EditText) findViewById(R.id.repairs_describe);
			repair_comment.setText(repair_commentValue);
	        
			String leakage_commentValue = "";			
			if (obj.get("m_w_l_01") == null) {
				leakage_commentValue = "";
			} else {
				leakage_commentValue = obj.get("m_w_l_01").toString();
			}			

			EditText leakage_comment = (EditText) findViewById(R.id.mwlm_describe);
			leakage_comment.setText(leakage_commentValue);

			if (obj.get("int_rep_dam") == null) {
				value = "";
			} else {
				value = obj.get("int_rep_dam").toString();
			}			
			
			RadioButton button_yes = (RadioButton) findViewById(R.id.repair_yes);
			RadioButton button_no = (RadioButton) findViewById(R.id.repair_no);			
			// "1" checks the yes button and "2" the no button. Any other value leaves both buttons
			// of the pair as they were rather than clearing them.
			if (value.equals("1")) {
				button_yes.setChecked(true);
			} else {
				if (value.equals("2")) {
					button_no.setChecked(true);
				}
			}

			if (obj.get("m_w_l") == null) {
				value = "";
			} else {
				value = obj.get("m_w_l").toString();
			}			
			
			RadioButton button_yes1 = (RadioButton) findViewById(R.id.mwlm_yes);
			RadioButton button_no1 = (RadioButton) findViewById(R.id.mwlm_no);
			if (value.equals("1")) {
				button_yes1.setChecked(true);
			} else {
				if (value.equals("2")) {
					button_no1.setChecked(true);
				}
			}		
			
			
			// From here the comment fields come from getFormExtra, read separately from form 1,
			// under keys prefixed "mechanical_".
			appraisalForm = AppraisalForm.getInstance();
			obj= appraisalForm.getFormExtra();
			
			String heating_system_commentValue = "";			
			if (obj.get("mechanical_heating_system_comment") == null) {
				heating_system_commentValue = "";
			} else {
				heating_system_commentValue = obj.get("mechanical_heating_system_comment").toString();
			}			

			EditText heating_system_comment = (EditText) findViewById(R.id.heating_system_describe);
			heating_system_comment.setText(heating_system_commentValue);
			
			String fuel_type_commentValue = "";			
			if (obj.get("mechanical_fuel_type_comment") == null) {
				fuel_type_commentValue = "";
			} else {
				fuel_type_commentValue = obj.get("mechanical_fuel_type_comment").toString();
			}			

			EditText fuel_type_comment = (EditText) findViewById(R.id.fuel_type_describe);
			fuel_type_comment.setText(fuel_type_commentValue);

			
			String water_heater_commentValue = "";			
			if (obj.get("mechanical_water_heater_comment") == null) {
				water_heater_commentValue = "";
			} else {
				water_heater_commentValue = obj.get("mechanical_water_heater_comment").toString();
			}			

			EditText water_heater_comment = (EditText) findViewById(R.id.water_heater_describe);
			water_heater_comment.setText(water_heater_commentValue);

			String plumbing_lines_system_commentValue = "";			
			if (obj.get("mechanical_plumbing_lines_comment") == null) {
				plumbing_lines_system_commentValue = "";
			} else {
				plumbing_lines_system_commentValue = obj.get("mechanical_plumbing_lines_comment").toString();
			}			

			EditText plumbing_lines_comment = (EditText) findViewById(R.id.plumbing_lines_describe);
			plumbing_lines_comment.setText(plumbing_lines_system_commentValue);
			
			String foundation_type_commentValue = "";			
			if (obj.get("mechanical_foundation_type_comment") == null) {
				foundation_type_commentValue = "";
			} else {
				foundation_type_commentValue = obj.get("mechanical_foundation_type_comment").toString();
			}		
			
			EditText foundation_type_comment = (EditText) findViewById(R.id.foundation_type_describe);
			foundation_type_comment.setText(foundation_type_commentValue);			
			
		} catch (Exception e){
			Log.e("[FormInteriorLevelBasementElectricalActivity]", String.valueOf(e.getMessage()));
		}
    }
    
    @Override
	protected void onPause(){
		super.onPause();
		// Any exception from saving is discarded, so onPause returns normally after super.onPause
		// has run.
		try {
			setFormInteriorMechanical();			
		} catch (Exception e) {
		}
	}	
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag = false;
    	// The back key saves first, then hands navigation to InteriorGroup.group.back(). Returning
    	// true consumes the event, so the default back handling does not also run.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		setupLongTimeout();
    		setFormInteriorMechanical();
   			InteriorGroup.group.back();    		
    		flag = true;
    	} else {
    		flag = super.onKeyDown(keyCode, event);
    	}
    	return flag;
    }     
}
