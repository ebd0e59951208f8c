/*
 * Collects an affidavits fee increase. onCreate parses the search-result extra through the shared
 * Services instance, shows the header, number and base fee, and sets a touch handler that can drop
 * focus and the keyboard. submit turns a usable fee and its notes into a FeeIncreaseItem and hands
 * the item's string form back as the activity result.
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

public class FeeAffidavitsActivity extends NASFeeActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android accepts a window feature request only before setContentView, so this call has to
		// come first; the title layout is applied once the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fee_inc_general);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		
		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");

		Services services = ServicesDetail.getInstance();
		// Both nasNbr and appFee must be in the parsed object, since toString is called on each
		// value without a null check.
		JSONObject resultObj = services.convertStringArrayToObject(result);

		TextView feeType = (TextView) findViewById(R.id.header);
		String title = getResources().getString(R.string.fee);
		String type = getResources().getString(R.string.fi_affidavits);

		feeType.setText(title + " - " + type);

		TextView nasNbr = (TextView) findViewById(R.id.feeGeneralNASNumber);
		nasNbr.setText(getString(R.string.feeNASNbr) +resultObj.get("nasNbr").toString());
	
		TextView baseFee = (TextView) findViewById(R.id.feeGeneralBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
		final RelativeLayout MainLayout = (RelativeLayout)findViewById(R.id.feeIncLayout);
		final EditText textBox = (EditText) findViewById(R.id.feeIncGeneral);
		final EditText feeGeneralNotes = (EditText) findViewById(R.id.feeGeneralNotes);
		
        MainLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is cleared only when a field has it and the touch falls outside the box x
				// 157 to 473, y 388 to 569. A touch at (200, 400) keeps focus, while one at (100,
				// 400) clears it and hides the keyboard.
				if (textBox.isFocused() || feeGeneralNotes.isFocused()) {
					Log.i("Focussed","--" + event.getX() +" : " + event.getY() + "--");

					// Prevent form fields from losing focus when inputing
					if (!(event.getX() > 157 && event.getY() > 388 && event.getX() < 473 && event.getY() < 569)) {
						textBox.clearFocus();
						feeGeneralNotes.clearFocus();

						InputMethodManager imm =
							(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					}
				}

				Log.i("X-Y coordinate","--" + event.getX() +" : " + event.getY() + "--");
				// Returning false leaves the touch unconsumed, so normal handling still runs.
				return false; 
			} 
        });			
	}
	
	public void submit(View view) {
		
		// get value of component
		EditText feeIncGeneral = (EditText) findViewById(R.id.feeIncGeneral);
		EditText feeGeneralNotes = (EditText) findViewById(R.id.feeGeneralNotes);

		String fee = feeIncGeneral.getText().toString();
		String note = feeGeneralNotes.getText().toString();

		// Null, zero-length or non-numeric fee text gets the fill-in-blank message, and the activity
		// stays open so it can be filled in.
		if (StringUtils.isEmpty(fee)) {
			msg.fillInBlankError(this);
			msg.show();
		} else {
			// A null from the inherited parseFee ends submit with no result set, and the screen
			// stays open.
			Float feeValue = parseFee(fee);
			if (feeValue == null) return;

			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(getString(R.string.fi_affidavits));
			item.setValue(df.format(feeValue));
			item.setFvalue(fee);
			item.setNote(note);
			item.setSelected(getString(R.string.fi_affidavits));
	
			Intent resultData = new Intent();
			// The key is "result" joined with the integer id newfee11, and the receiver must build
			// the same key to read the item.
			resultData.putExtra("result" + R.id.newfee11, item.toString());
	        setResult(Activity.RESULT_OK, resultData);
	
	        finish();
		}
	}	
}
