/*
 * Collects a fee amount, a free description and a note, and returns them as one fee item to the
 * activity that started it. onCreate turns the launching intent's search result string into a JSON
 * object through the Services singleton and shows its nasNbr and appFee values. submit requires
 * both the amount and the description before it builds the item, sets it as RESULT_OK data and
 * finishes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class FeeOtherActivity extends NASFeeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the custom title can only
		// be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.other);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);

		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");
		Services services = ServicesDetail.getInstance();
		// Both nasNbr and appFee must be present: JSONObject.get gives null for a missing key and
		// toString would then throw.
		JSONObject resultObj = services.convertStringArrayToObject(result);

		TextView nasNbr = (TextView) findViewById(R.id.feeOtherNASNumber);
		nasNbr.setText(getString(R.string.feeNASNbr) + resultObj.get("nasNbr").toString());

		TextView baseFee = (TextView) findViewById(R.id.feeOtherBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
		//focus out of text box when user press outside of box toggle 
			final RelativeLayout MainLayout =(RelativeLayout) findViewById(R.id.feeIncOtherLayout);
			final EditText textBox =(EditText) findViewById(R.id.feeAmount);
			final EditText despBox =(EditText) findViewById(R.id.feeDescription);
			final EditText noteBox =(EditText) findViewById(R.id.otherNotes);
			// Only while one of the three fields has focus, a touch with x at most 157 or at least
			// 473, or y at most 388 or at least 569, clears all three focuses and hides the
			// keyboard; a touch at (500, 400) clears them, one at (200, 400) does not.
			MainLayout.setOnTouchListener(new View.OnTouchListener() {
		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(textBox.isFocused() || despBox.isFocused() || noteBox.isFocused() ){
					Log.i("Focussed", "--"+event.getX()+" : "+event.getY()+"--");
					if (event.getX() <= 157 || event.getY() <= 388 || event.getX() >=473 || event.getY() >= 569){
						textBox.clearFocus();
						despBox.clearFocus();
						noteBox.clearFocus();
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					}
					 Log.i("X-Y coordinate", "--"+event.getX()+" : "+event.getY()+"--");
				    return false;
				}
				});
	}

	public void submit(View view) {
		EditText feeAmount = (EditText) findViewById(R.id.feeAmount);
		String fee = feeAmount.getText().toString();
		EditText feeDescription = (EditText) findViewById(R.id.feeDescription);
		String feeDesp = feeDescription.getText().toString();
		EditText noteBox = (EditText) findViewById(R.id.otherNotes);
		String feeNote = noteBox.getText().toString();

		// StringUtils.isEmpty refuses only null or "", so a description made of spaces passes and
		// becomes the item's name.
		if (StringUtils.isEmpty(fee) || StringUtils.isEmpty(feeDesp)) {
			msg.fillInBlankError(this);
			msg.show();
		}
		else {
			// An amount that is not a number gets the fill-in-blank message too.
			Float feeValue = parseFee(fee);
			// A null from parseFee returns with no result set, leaving this screen open.
			if (feeValue == null) return;
			FeeIncreaseItem item = new FeeIncreaseItem();
			// The description serves as both the item's name and its selected value; Value holds
			// the amount formatted by the inherited df and Fvalue the text as typed.
			item.setName(feeDesp);
			item.setValue(df.format(feeValue));
			item.setFvalue(fee);
			item.setNote(feeNote);
			item.setSelected(feeDesp);
			Intent resultData = new Intent();
			// The key is "result" plus R.id.newfee20, the request code FeeActivity reads it under.
			resultData.putExtra("result" + R.id.newfee20, item.toString());
			// Set the result to return and then close this activity and return to the caller
			setResult(Activity.RESULT_OK, resultData);
			finish();
		}
	}

}
