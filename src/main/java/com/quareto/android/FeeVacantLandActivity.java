/*
 * Shows the entry screen for the vacant land fee and returns the entered amount to the calling
 * screen. onCreate decodes the JSON search result passed in the intent, shows its number and base
 * fee, and adds a touch listener. The listener clears focus and closes the keyboard when a tap
 * lands outside a fixed rectangle. submit turns the typed fee and note into a FeeIncreaseItem,
 * puts its string form in the result intent and finishes the activity.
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

public class FeeVacantLandActivity extends NASFeeActivity{
	@Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before any content is set, so this call has to stay
    	// ahead of setContentView.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.fee_inc_general);
    	
    	// Placed after setContentView, this supplies the window_logout layout for the custom title
    	// requested earlier.
    	this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
    	
    	final String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");
		final Services services = ServicesDetail.getInstance();
		final JSONObject resultObj = services.convertStringArrayToObject(result);
		
		final TextView feeType = (TextView)findViewById(R.id.header);
		final String title = getResources().getString(R.string.fee);
		final String type = getResources().getString(R.string.fi_vacantLand);
		feeType.setText(title + " - " + type);
		
		final TextView nasNbr = (TextView)findViewById(R.id.feeGeneralNASNumber);
		// Both nasNbr and appFee are expected in the result object. If either key is absent, get
		// returns null and the toString call throws a NullPointerException.
		nasNbr.setText( getString(R.string.feeNASNbr) + resultObj.get("nasNbr").toString());
		
		final TextView baseFee = (TextView)findViewById(R.id.feeGeneralBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
		final RelativeLayout MainLayout = (RelativeLayout)findViewById(R.id.feeIncLayout);
		final EditText textBox = (EditText)findViewById(R.id.feeIncGeneral);
		final EditText feeGeneralNotes = (EditText)findViewById(R.id.feeGeneralNotes);
		
		MainLayout.setOnTouchListener(new View.OnTouchListener() {        
	 		 public boolean onTouch(View v, MotionEvent event) {	 			
	 			    if(textBox.isFocused() || feeGeneralNotes.isFocused()){ 
	 			    	Log.i("Focussed", "--" + event.getX() + " : " + event.getY() + "--");
	 			    	// Focus is kept only for touches strictly inside x 157 to 473 and y 388 to
	 			    	// 569. For example, (300, 600) fails y < 569, so focus is cleared and the
	 			    	// keyboard hidden.
	 			    	if(!(event.getX() > 157 && event.getY() > 388 && event.getX() < 473 && event.getY() < 569 )){
	 			    	textBox.clearFocus();
	 			    	feeGeneralNotes.clearFocus();
	 			    	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
	 			    	}
	 			    }
	 			    Log.i("X-Y coordinate", "--" + event.getX() + " : " + event.getY() + "--");
	 			   // false means the touch is not consumed here, so the layout's normal touch
	 			   // handling continues.
	 			   return false; 
	 	     }
	 	});
    }
	
	public void submit(final View view) {
		final EditText feeIncGeneral = (EditText)findViewById(R.id.feeIncGeneral);
		final EditText feeGeneralNotes = (EditText)findViewById(R.id.feeGeneralNotes);
		final String fee = feeIncGeneral.getText().toString();
		final String note = feeGeneralNotes.getText().toString();
		// Empty input is refused here; text like "abc" gets the same message when parseFloat
		// throws NumberFormatException.
		if (StringUtils.isEmpty(fee)) {
			msg.fillInBlankError(this);
			msg.show();
		}else {
			Float feeValue = parseFee(fee);
			// When parseFee gives null, submit returns without calling setResult or finish, and
			// the user stays on this screen.
			if (feeValue == null) return;
			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(getString(R.string.fi_vacantLand));
			// The formatted amount from df goes in Value, and Fvalue keeps the raw entry.
			item.setValue(df.format(feeValue));
			item.setFvalue(fee);
			item.setNote(note);
			item.setSelected("fi_vacantLand");
			Intent resultData = new Intent();
			// The extra key is "result" joined with the decimal value of R.id.newfee7, and the
			// caller must use the same key when it reads the result.
			resultData.putExtra("result" + R.id.newfee7, item.toString());
			setResult(Activity.RESULT_OK, resultData);
			this.finish();
		}
	}

}
