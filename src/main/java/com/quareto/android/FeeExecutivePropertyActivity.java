/*
 * Collects an executive-property fee increase, with a spinner choice, the fee and notes. onCreate
 * parses the search-result extra, shows the number and base fee, and installs a touch handler that
 * can clear focus and hide the keyboard. submit validates the fee, packs the spinner position, fee
 * and notes into a FeeIncreaseItem, and returns its string form before finishing.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class FeeExecutivePropertyActivity extends NASFeeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView, or Android rejects
		// the request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.executive_property);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		
		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");

		Services services = ServicesDetail.getInstance();
		// toString is applied directly to the nasNbr and appFee values, so both keys must exist in
		// the parsed object.
		JSONObject resultObj = services.convertStringArrayToObject(result);
		
		TextView nasNbr = (TextView) findViewById(R.id.feeExecutiveNASNumber);
		nasNbr.setText(getString(R.string.feeNASNbr) +resultObj.get("nasNbr").toString());
	
		TextView baseFee = (TextView) findViewById(R.id.feeExecutiveBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
		final RelativeLayout MainLayout = (RelativeLayout)findViewById(R.id.feeIncExecutiveLayout);
		final EditText textBox = (EditText) findViewById(R.id.feeExecutive);
		final EditText notesTextBox = (EditText) findViewById(R.id.executiveNotes);
		
        MainLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// With a field focused, a touch at (200, 400) lies inside x 157 to 473, y 388 to
				// 569 and keeps focus. A touch at (200, 300) lies outside, so it clears both
				// fields and hides the keyboard.
				if (textBox.isFocused() || notesTextBox.isFocused()) {
					Log.i("Focussed","--" + event.getX() +" : " + event.getY() + "--");

					// Prevent form fields from losing focus when inputing
					if (!(event.getX() > 157 && event.getY() > 388 && event.getX() < 473 && event.getY() < 569)) {
						textBox.clearFocus();
						notesTextBox.clearFocus();

						InputMethodManager imm =
							(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					}
				}

				Log.i("X-Y coordinate","--" + event.getX() +" : " + event.getY() + "--");
				// The touch is left unconsumed by returning false, so the views still handle it.
				return false; 
			} 
        });			
	}
	
	public void submit(View view) {
		
		// get value of component
		EditText feeExecutive = (EditText) findViewById(R.id.feeExecutive);

		Spinner price = (Spinner)findViewById(R.id.executivePropertyValues);
		// The selected position is zero-based, and it is -1 when no entry is selected.
		int priceIndex = price.getSelectedItemPosition();

		String fee = feeExecutive.getText().toString();

		EditText executiveNotes = (EditText) findViewById(R.id.executiveNotes);
		String note = executiveNotes.getText().toString();

		// Null, empty or non-numeric fee text gets the fill-in-blank message; the screen stays open.
		if (StringUtils.isEmpty(fee)) {
			msg.fillInBlankError(this);
			msg.show();
		} else {
			Float feeValue = parseFee(fee);
			// When the inherited parseFee gives null, submit returns without setting a result or
			// finishing.
			if (feeValue == null) return;

			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(getString(R.string.fi_executiveProperty));
			// The spinner position is stored through setRenovation as decimal text; for example,
			// the first entry becomes "0".
			item.setRenovation(Integer.toString(priceIndex));
			item.setValue(df.format(feeValue));
			item.setFvalue(fee);
			item.setNote(note);
			item.setSelected(getString(R.string.fi_executiveProperty));
	
			Intent resultData = new Intent();
			// The result key is "result" joined with the integer id newfee5.
			resultData.putExtra("result" + R.id.newfee5, item.toString());
	        setResult(Activity.RESULT_OK, resultData);
	
	        finish();
		}
	}	
}
