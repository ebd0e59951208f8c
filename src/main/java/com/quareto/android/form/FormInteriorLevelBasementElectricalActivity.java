/*
 * Shows the basement electrical entries of the appraisal form: onCreate sets the layout and fills
 * two check boxes and two text fields from form slot 0 of the AppraisalForm singleton. Pressing
 * back calls setInteriorLevelBasementElectrical, then returns RESULT_OK with an empty
 * "result"-prefixed extra, which the launching basement screen reads in onActivityResult, and
 * finishes.
 */
package com.quareto.android.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quareto.android.R;

import org.json.simple.JSONObject;

public class FormInteriorLevelBasementElectricalActivity extends NASFormActivity {

	public void onResume() {
		super.onResume();
		setupLongTimeout();
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_interior_basement_electrical);

		// set the form fields
		refreshFields();
	}


	private void refreshFields() {

		try {  
			// This reads slot 0, while the basement screen reads slot 1; a missing key becomes an
			// empty string.
			JSONObject obj = AppraisalForm.getInstance().getForm(0);

			String value;

			// *****************************************************
			// ************ basement electrical tab  ***************
			// *****************************************************

			CheckBox fusesChkBox = (CheckBox)findViewById(R.id.fuses);

			if (obj.get("fuses") == null) {
				value = "";
			} else {
				value = obj.get("fuses").toString();
			}

			// Only the exact string "1" checks the box; a missing key, "0" or any other text
			// leaves it as the layout defines it.
			if (value.equals("1")) {	
				fusesChkBox.setChecked(true);
			}

			CheckBox breakersChkBox = (CheckBox)findViewById(R.id.breakers);

			if (obj.get("breakers") == null) {
				value = "";
			} else {
				value = obj.get("breakers").toString();
			}

			if (value.equals("1")) {
				breakersChkBox.setChecked(true);
			}

			if (obj.get("breakers_amps_other_value") == null) {
				value = "";
			} else {
				value = obj.get("breakers_amps_other_value").toString();
			}

			// The amps field shows breakers_amps_other_value; there is no separate amps key.
			EditText amps = (EditText)findViewById(R.id.amps);
			amps.setText(value);

			if (obj.get("breakers_amps_comment") == null) {
				value = "";
			} else {
				value = obj.get("breakers_amps_comment").toString();
			}

			EditText electricalComment = (EditText)findViewById(R.id.electricalComment);
			electricalComment.setText(value);

		} catch(Exception e) {
			// Any failure stops the remaining fields from being filled and is only logged.
			Log.e("[FormInteriorLevelBasementElectricalActivity]", e.getMessage());
		}

	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The save and setResult have to run before finish, because the result handed to the
			// caller is fixed once the activity finishes.
			setupLongTimeout();

			// setup an intent to send to the activity which launched this activity
			Intent resultData = new Intent();

			// do any form saving here

			setInteriorLevelBasementElectrical();

			// set the resultdata to pass back
			resultData.putExtra("result" + R.id.formInteriorBasementElectrical, "");
			setResult(Activity.RESULT_OK, resultData);
			finish();
		}

		// Every key, back included, still reaches the superclass handler.
		return super.onKeyDown(keyCode, event);
	}





}
