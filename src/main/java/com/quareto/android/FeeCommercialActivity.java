/*
 * Collects a commercial-component fee increase together with a percent-complete entry and notes.
 * onCreate parses the search-result extra, shows the number and base fee, and sets a touch handler
 * over three fields that can drop focus and hide the keyboard. submit checks the fee, then packs
 * the fee, percent text and notes into a FeeIncreaseItem and returns its string form as the
 * activity result.
 */
package com.quareto.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class FeeCommercialActivity extends NASFeeActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The feature request must come before setContentView, because Android refuses it once
		// content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.commercial);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		
		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");

		Services services = ServicesDetail.getInstance();
		// Values for nasNbr and appFee are converted with toString directly, so a missing key
		// stops onCreate with an exception.
		JSONObject resultObj = services.convertStringArrayToObject(result);
		
		TextView nasNbr = (TextView) findViewById(R.id.feeCommercialNASNumber);
		nasNbr.setText(getString(R.string.feeNASNbr) +resultObj.get("nasNbr").toString());
	
		TextView baseFee = (TextView) findViewById(R.id.feeCommercialBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
		final RelativeLayout MainLayout = (RelativeLayout)findViewById(R.id.feeIncCommercialLayout);
		final EditText textBox = (EditText) findViewById(R.id.areaToComplete);
		final EditText feeBox = (EditText) findViewById(R.id.feeCommercial);
		final EditText notesTextBox = (EditText) findViewById(R.id.commercialNotes);
		
        MainLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// If any of the three fields has focus, a touch outside the box x 157 to 473, y
				// 388 to 569 clears all three and hides the keyboard. A touch at (160, 390) is
				// inside, so focus stays.
				if (textBox.isFocused() || notesTextBox.isFocused() || feeBox.isFocused()) {
					Log.i("Focussed","--" + event.getX() +" : " + event.getY() + "--");

					// Prevent form fields from losing focus when inputing
					if (!(event.getX() > 157 && event.getY() > 388 && event.getX() < 473 && event.getY() < 569)) {
						textBox.clearFocus();
						feeBox.clearFocus();
						notesTextBox.clearFocus();

						InputMethodManager imm =
							(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					}
				}

				Log.i("X-Y coordinate","--" + event.getX() +" : " + event.getY() + "--");
				// The listener returns false so the touch is not consumed and reaches the views as
				// usual.
				return false; 
			} 
        });			
	}
	
	public void submit(View view) {
		
		// get value of component
		EditText feeCommercial = (EditText) findViewById(R.id.feeCommercial);
		String fee = feeCommercial.getText().toString();

		EditText areaToComplete = (EditText) findViewById(R.id.areaToComplete);
		// The percent-complete text is passed on exactly as typed; only the fee field is checked
		// before the item is built.
		String percentComplete = areaToComplete.getText().toString();

		EditText commercialNotes = (EditText) findViewById(R.id.commercialNotes);
		String note = commercialNotes.getText().toString();

		if (StringUtils.isEmpty(fee)) {
			msg.fillInBlankError(this);
			msg.show();
		} else {
			Float feeValue = parseFee(fee);
			// A null from the inherited parseFee ends submit early, and the activity stays open
			// with no result set.
			if (feeValue == null) return;

			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(getString(R.string.fi_commercialComponent));
			item.setValue(df.format(feeValue));
			item.setComplete(percentComplete);
			item.setFvalue(fee);
			item.setNote(note);
			item.setSelected(getString(R.string.fi_commercialComponent));
	
			Intent resultData = new Intent();
			// The item travels under "result" joined with the integer id newfee10, and its value
			// holds the fee as formatted by the inherited df.
			resultData.putExtra("result" + R.id.newfee10, item.toString());
	        setResult(Activity.RESULT_OK, resultData);
	
	        finish();
		}
	}	
}
