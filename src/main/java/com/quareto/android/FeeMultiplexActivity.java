/*
 * Lets the user pick one of a group of toggle buttons, enter a fee amount and a note, and hands
 * the entry back to the activity that started it. onCreate turns the launching intent's search
 * result string into a JSON object through the Services singleton and shows its nasNbr and appFee
 * values. submit checks the amount, names the item after the checked toggle and returns the item's
 * string as RESULT_OK data before finishing.
 */
package com.quareto.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class FeeMultiplexActivity extends NASFeeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView and the custom title set after
		// it, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.multiplex);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		RadioGroup rbToggleGroup = (RadioGroup) findViewById(R.id.toggleGroup);
		rbToggleGroup.setOnCheckedChangeListener(ToggleListener);

		// JSONObject.get gives null for a missing nasNbr or appFee key, and the toString calls
		// below would then throw.
		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");
		Services services = ServicesDetail.getInstance();
		JSONObject resultObj = services.convertStringArrayToObject(result);

		TextView nasNbr = (TextView) findViewById(R.id.feeMultiplexNASNumber);
		nasNbr.setText(getString(R.string.feeNASNbr) + resultObj.get("nasNbr").toString());

		TextView baseFee = (TextView) findViewById(R.id.feeMultiplexBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());

		//select duplex toggle button by default
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButtonDuplex);
		toggleButton.setChecked(true);
		
		//focus out of text box when user press outside of box toggle 
		final RelativeLayout MainLayout =(RelativeLayout) findViewById(R.id.feeIncMultiplexLayout);
		final EditText textBox =(EditText) findViewById(R.id.feeInMultiplex);
		final EditText note =(EditText) findViewById(R.id.multiplexNotes);
		// While either text field has focus, a touch with x at most 157 or at least 473, or y at
		// most 388 or at least 569, clears both fields' focus and hides the keyboard: a touch at
		// (100, 450) clears it, one at (300, 450) does not.
		MainLayout.setOnTouchListener(new View.OnTouchListener() {
	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(textBox.isFocused() || note.isFocused()){
				Log.i("Focussed", "--"+event.getX()+" : "+event.getY()+"--");
				if (event.getX() <= 157 || event.getY() <= 388 || event.getX() >=473 || event.getY() >= 569){
					textBox.clearFocus();
					note.clearFocus();
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				}
				 Log.i("X-Y coordinate", "--"+event.getX()+" : "+event.getY()+"--");
			    // Returning false leaves the touch unconsumed, so the layout's other handling
			    // still gets it.
			    return false;
			}
			});
	}
	
	/**
	 * Checks the pressed toggle button in its radio group
	 * @param view, the toggle button selected
	 */
	public void onToggle(View view) {
	    ((RadioGroup)view.getParent()).check(view.getId());
	}
	
	/**
	 * Special listener to handle radio toggle button switching
	 */
	static final OnCheckedChangeListener ToggleListener = new OnCheckedChangeListener() {
		
		// Every child of the group is cast to ToggleButton, so each must be one; the child whose
		// id equals checkedId is checked and all others are unchecked.
		@Override
		public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
			// Check only the selected toggle
            for(int i=0; i < rGroup.getChildCount(); i++) {
                ToggleButton toggle = (ToggleButton) rGroup.getChildAt(i);
                toggle.setChecked(toggle.getId() == checkedId);
            }
		}
	};
	
	/**
	 * Return the fee amount information for this item
	 * @param view
	 */
	public void submit(View view) {
		EditText feeInMultiplex = (EditText) findViewById(R.id.feeInMultiplex);
		String fee = feeInMultiplex.getText().toString();
		EditText note = (EditText) findViewById(R.id.multiplexNotes);
		String notes = note.getText().toString();

		if (StringUtils.isEmpty(fee)) {
			msg.fillInBlankError(this);
			msg.show();
		}
		else {
			Float feeValue = parseFee(fee);
			// A null from parseFee ends submit with no result set, so this screen stays open.
			if (feeValue == null) return;
			RadioGroup rbToggleGroup = (RadioGroup) findViewById(R.id.toggleGroup);
			// With nothing checked the group returns -1, findViewById finds no view and the duplex
			// toggle is used; a checked toggle with empty text falls back to it the same way.
			int rbButtonId = rbToggleGroup.getCheckedRadioButtonId();
			ToggleButton rb = (ToggleButton) findViewById(rbButtonId);
			if(rb == null || (rb != null && StringUtils.isEmpty(rb.getText().toString()))) {
				rb = (ToggleButton) findViewById(R.id.toggleButtonDuplex);
			}
			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(rb.getText().toString());
			// Value holds the amount formatted by the inherited df, while Fvalue keeps the text
			// exactly as typed.
			item.setValue(df.format(feeValue));
			item.setFvalue(fee);
			item.setNote(notes);
			item.setSelected(rb.getText().toString());
			Intent resultData = new Intent();
			resultData.putExtra("result" + R.id.newfee4, item.toString());
			// Set the result to return and then close this activity and return to the caller
			setResult(Activity.RESULT_OK, resultData);
			finish();
		}
	}

}
