/*
 * Collects a rush fee amount and a note and returns them as one fee item to the activity that
 * started it, using the fee_inc_general layout. onCreate sets the header to the fee title plus the
 * rush type, then shows nasNbr and appFee from the JSON object made of the launching intent's
 * search result string. submit checks the amount and returns the item's string as RESULT_OK data
 * before finishing.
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

public class FeeRushActivity extends NASFeeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the custom title layout set
		// only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fee_inc_general);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);

		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");
		Services services = ServicesDetail.getInstance();
		JSONObject resultObj = services.convertStringArrayToObject(result);
		
		TextView feeType = (TextView) findViewById(R.id.header);
		String title = getResources().getString(R.string.fee);
		String type = getResources().getString(R.string.fi_rush);
		feeType.setText(title + " - " + type);
		
		TextView nasNbr = (TextView) findViewById(R.id.feeGeneralNASNumber);
		// A missing nasNbr or appFee key makes JSONObject.get return null, and toString then
		// throws.
		nasNbr.setText(getString(R.string.feeNASNbr) + resultObj.get("nasNbr").toString());

		TextView baseFee = (TextView) findViewById(R.id.feeGeneralBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
		//focus out of text box when user press outside of box toggle 
		final RelativeLayout MainLayout =(RelativeLayout) findViewById(R.id.feeIncLayout);
		final EditText textBox =(EditText) findViewById(R.id.feeIncGeneral);
		final EditText feeGeneralNotes =(EditText) findViewById(R.id.feeGeneralNotes);
		// While either field has focus, a touch with x at most 157 or at least 473, or y at most
		// 388 or at least 569, clears both focuses and hides the keyboard; a touch at (50, 500)
		// clears them because x is below 157.
		MainLayout.setOnTouchListener(new View.OnTouchListener() {
	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(textBox.isFocused() || feeGeneralNotes.isFocused()){
				Log.i("Focussed", "--"+event.getX()+" : "+event.getY()+"--");
				if (event.getX() <= 157 || event.getY() <= 388 || event.getX() >=473 || event.getY() >= 569){
					textBox.clearFocus();
					feeGeneralNotes.clearFocus();
					final InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				}
				 Log.i("X-Y coordinate", "--"+event.getX()+" : "+event.getY()+"--");
			    return false;
			}
			});
	}

	/**
	 * Return the fee amount information for this item
	 * @param view
	 */
	public void submit(View view) {
		EditText feeIncGeneral = (EditText) findViewById(R.id.feeIncGeneral);
		EditText feeGeneralNotes = (EditText) findViewById(R.id.feeGeneralNotes);
		
		String fee = feeIncGeneral.getText().toString();
		String note = feeGeneralNotes.getText().toString();
		
		
		// null or "" is refused here, an amount that does not parse as a float below.
		if (StringUtils.isEmpty(fee)) {
			msg.fillInBlankError(this);
			msg.show();
		}
		else {
			Float feeValue = parseFee(fee);
			// A null from parseFee ends submit with no result set, so the screen stays open.
			if (feeValue == null) return;
			FeeIncreaseItem item = new FeeIncreaseItem();
			// Name and selected value both come from the rush string resource; Value is the amount
			// formatted by the inherited df, Fvalue the raw text.
			item.setName(getString(R.string.fi_rush));
			item.setValue(df.format(feeValue));
			item.setFvalue(fee);
			item.setNote(note);
			item.setSelected(getString(R.string.fi_rush));
			Intent resultData = new Intent();
			// The extra key is "result" joined with the integer value of R.id.newfee16, and the
			// reader must build the same key.
			resultData.putExtra("result" + R.id.newfee16, item.toString());
			// Set the result to return and then close this activity and return to the caller
			setResult(Activity.RESULT_OK, resultData);
			finish();
		}
	}
}
