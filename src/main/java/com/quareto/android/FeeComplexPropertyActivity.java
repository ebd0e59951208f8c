/*
 * Collects a complex-property fee increase, using a spinner choice alongside the fee and notes.
 * onCreate parses the search-result extra, shows the number and base fee, and sets a touch handler
 * that can clear focus and hide the keyboard. submit builds a FeeIncreaseItem from the fee, the
 * spinner position and the notes, and returns its string form with RESULT_OK.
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

public class FeeComplexPropertyActivity extends NASFeeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android only honours requestWindowFeature before setContentView, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.complex_property);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		
		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");

		Services services = ServicesDetail.getInstance();
		// Both nasNbr and appFee are read with toString and no null check, so the extra must carry
		// both keys.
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
				// While either field is focused, a touch outside x 157 to 473, y 388 to 569 clears
				// both fields and hides the keyboard. For example, (500, 400) is outside and
				// clears focus.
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
				// Returning false keeps the touch unconsumed, so default handling continues.
				return false; 
			} 
        });			
	}
	
	public void submit(View view) {

		// get value of component
		EditText feeExecutive = (EditText) findViewById(R.id.feeExecutive);

		Spinner complex = (Spinner)findViewById(R.id.executivePropertyValues);
		// getSelectedItemPosition is zero-based and gives -1 when nothing is selected.
		int complexIndex = complex.getSelectedItemPosition();

		String fee = feeExecutive.getText().toString();

		EditText executiveNotes = (EditText) findViewById(R.id.executiveNotes);
		String note = executiveNotes.getText().toString();

		// Only empty or non-numeric fee text is refused; the spinner and notes are not checked.
		if (StringUtils.isEmpty(fee)) {
			msg.fillInBlankError(this);
			msg.show();
		} else {
			Float feeValue = parseFee(fee);
			// A null from the inherited parseFee stops submit here, with no result and no finish.
			if (feeValue == null) return;

			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(getString(R.string.fi_complexProperty));
			// The position is stored as decimal text, so picking the third entry stores "2".
			item.setComplex(Integer.toString(complexIndex));
			item.setValue(df.format(feeValue));
			item.setFvalue(fee);
			item.setNote(note);
			item.setSelected(getString(R.string.fi_complexProperty));
	
			Intent resultData = new Intent();
			// The key is "result" plus the integer id newfee17, and the receiver must use that
			// same key.
			resultData.putExtra("result" + R.id.newfee17, item.toString());
	        setResult(Activity.RESULT_OK, resultData);
	
	        finish();
		}
	}	
}
