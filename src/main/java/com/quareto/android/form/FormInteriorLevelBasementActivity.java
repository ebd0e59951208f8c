/*
 * Shows the basement part of an appraisal form inside an interior tab group. On creation it
 * inflates the layout, wires the room-allocation button and copies saved values from form slot 1
 * of the shared AppraisalForm into three spinners and a text field. From here the user either
 * swaps a room screen into InteriorGroup.group or starts sub-screens that report back through
 * onActivityResult. Pausing or pressing back calls setInteriorLevelBasement, and back also makes
 * the group step back.
 */
package com.quareto.android.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.quareto.android.R;

import org.json.simple.JSONObject;

public class FormInteriorLevelBasementActivity extends NASFormActivity {

	/**
	 * Set in onCreate after setContentView; createListeners dereferences it, so the lookup must
	 * come first.
	 */
	private Button roomAllocationButton;

	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only after creation.
		setupLongTimeout();
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inflates through the parent activity, so the view takes the host's context while this
		// screen runs embedded in a group.
		LayoutInflater inflate = LayoutInflater.from(getParent());
		View viewToLoad = inflate.inflate(R.layout.form_interior_level_basement, null);

		setContentView(viewToLoad);

		roomAllocationButton = (Button)findViewById(R.id.roomAllocationButton);
		// button listeners
		createListeners();
		// set the form fields
		refreshFields();
	}

	private void createListeners() {

		roomAllocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "base" extra tells the room screen which level it serves; roomAllocation
				// sends the same key and value.
				Intent intent = new Intent(FormInteriorLevelBasementActivity.this,
						FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.nas.android.FORMLEVEL","base");  
				Window newActivityView = getLocalActivityManager().startActivity("FormInteriorLevelRoomActivity", intent);
				View view = newActivityView.getDecorView();
				// The started activity's root view replaces what the interior group shows, rather
				// than opening a separate window.
				InteriorGroup.group.replaceView(view);	
			}
		});



	}

	// set the form into textboxes, radio buttons, etc...
	private void refreshFields() {

		try {  
			// Each key read below feeds one widget, and a missing key becomes an empty string.
			JSONObject obj = AppraisalForm.getInstance().getForm(1);

			String value;

			// *****************************************************
			// **************** basement tab  **********************
			// *****************************************************

			if (obj.get("basement_type") == null) {
				value = "";
			} else {
				value = obj.get("basement_type").toString();
			}

			Spinner basementType = (Spinner)findViewById(R.id.basementType);
			SpinnerAdapter basementTypeAdapter = basementType.getAdapter();
			// Picks the adapter item equal to the stored text, so a stored value matching the
			// third entry selects position 2; the cast requires the spinner to hold an
			// ArrayAdapter.
			int basementTypepositionNumber = ((ArrayAdapter)basementTypeAdapter).getPosition(value);
			basementType.setSelection(basementTypepositionNumber);

			if (obj.get("basement_area") == null) {
				value = "";
			} else {
				value = obj.get("basement_area").toString();
			}

			Spinner basementArea = (Spinner)findViewById(R.id.basementArea);
			SpinnerAdapter basementAreaAdapter = basementArea.getAdapter();
			int basementAreapositionNumber = ((ArrayAdapter)basementAreaAdapter).getPosition(value);
			basementArea.setSelection(basementAreapositionNumber);

			if (obj.get("foundation_walls") == null) {
				value = "";
			} else {
				value = obj.get("foundation_walls").toString();
			}

			Spinner foundationWalls = (Spinner)findViewById(R.id.foundationWalls);
			SpinnerAdapter FoundationWallsAdapter = foundationWalls.getAdapter();
			int FoundationWallspositionNumber = ((ArrayAdapter)FoundationWallsAdapter).getPosition(value);
			foundationWalls.setSelection(FoundationWallspositionNumber);

			if (obj.get("basement_finishes_utility_01") == null) {
				value = "";
			} else {
				value = obj.get("basement_finishes_utility_01").toString();
			}

			// Only the first utility finish key is loaded into this field.
			EditText basementFinish = (EditText)findViewById(R.id.basementFinish);
			basementFinish.setText(value);

		} catch(Exception e) {
			// Any failure, such as a missing view or an adapter that is not an ArrayAdapter, stops
			// the remaining fields from being filled and is only logged.
			Log.e("[FormInteriorLevelBasementActivity]", e.getMessage());
		}

	}

	// called on button press
	public void electricalEntries(View view) { 

		// The request code is a view id, and onActivityResult matches on it to tell the two
		// sub-screens apart.
		Intent intent = new Intent(this, FormInteriorLevelBasementElectricalActivity.class);
		startActivityForResult(intent,R.id.formInteriorBasementElectrical); 
	}

	// called on button press
	public void roomAllocation(View view) { 
		// Same level extra as the button listener, but started as a normal activity that returns a
		// result instead of being embedded in the group.
		Intent intent = new Intent(this, FormInteriorLevelRoomActivity.class);
		intent.putExtra("com.nas.android.FORMLEVEL","base");  
		startActivityForResult(intent,R.id.formInteriorLevelRoom); 
	}

	// handles what happens when we return from another activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Each sub-screen returns its text under "result" plus its request code; the extra is read
		// only when the result is RESULT_OK.
		switch(requestCode) { 
		case (R.id.formInteriorBasementElectrical) : { 
			if (resultCode == Activity.RESULT_OK) { 
				data.getStringExtra("result" + R.id.formInteriorBasementElectrical); 	
			} 
			break; 
		} 

		case (R.id.formInteriorLevelRoom) : { 
			if (resultCode == Activity.RESULT_OK) { 
				data.getStringExtra("result" + R.id.formInteriorLevelRoom); 	
			} 
			break; 
		} 
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();

		// save the form
		try { 

			// Saves whenever the screen leaves the foreground; an exception here is caught, so the
			// pause still completes.
			setInteriorLevelBasement();


		} catch (Exception e) {
		}
	}



	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// Back is consumed: the form is saved, the group steps back and true is returned, so the
		// default back handling never runs; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setupLongTimeout();
			setInteriorLevelBasement();
			InteriorGroup.group.back();
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
