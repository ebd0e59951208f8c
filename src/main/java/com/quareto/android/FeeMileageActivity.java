/*
 * Takes a distance, multiplies it by a fixed rate of 0.555 and returns the charge to the caller as
 * a JSON FeeIncreaseItem. onCreate shows nasNbr and appFee from the search-result extra in the
 * mileage layout. It also installs a touch listener that drops focus and the keyboard on taps
 * outside a fixed rectangle. submit validates the distance, computes the charge and finishes with
 * RESULT_OK.
 */
package com.quareto.android;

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

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class FeeMileageActivity extends NASFeeActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before the content view is set, since Android refuses
		// window features afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.mileage);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,    
				R.layout.window_logout);
		
		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");
		Services services = ServicesDetail.getInstance();		
		JSONObject resultObj = services.convertStringArrayToObject(result);
		
		TextView nasNbr = (TextView)findViewById(R.id.mileageNASNumber);
		// nasNbr and appFee must both be in the result object, because toString is called on each
		// value directly.
		nasNbr.setText(this.getString(R.string.feeNASNbr) + resultObj.get("nasNbr").toString());
		
		TextView baseFee = (TextView) findViewById(R.id.mileageBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
	    final RelativeLayout MainLayout = (RelativeLayout)findViewById(R.id.feeIncMileageLayout);
	    final EditText textBox = (EditText)findViewById(R.id.mileageText);
	    MainLayout.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent ev) {
	    		// Hide the keyboard when touching outside the input area while the field has focus
	    		if (textBox.isFocused()) {
	    			Log.i("Focussed","--"+ev.getX()+" : "+ev.getY()+"--");
	    			// Outside means X at most 157 or at least 473, or Y at most 388 or at least
	    			// 569; a tap at (150, 400) hides the keyboard.
	    			if(ev.getX() <=157||ev.getY()<=388||ev.getX()>=473||ev.getY()>=569){
	    				textBox.clearFocus();
	    				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);                     	
	    			}
	    		}
	    		Log.i("X-Y coordinate","--"+ev.getX()+" : "+ev.getY()+"--");
	            return false;
	        }
	    });
	}

	public void submit(View view) {
		// A local formatter fixed at exactly two fraction digits, used only for the displayed
		// charge.
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		
		EditText mileage = (EditText)findViewById(R.id.mileageText);
		
		String mileageText = mileage.getText().toString();
		
	    // Null or empty text is rejected here, and other text that Float.parseFloat cannot read
	    // below, both with the fill-in-blank message.
	    if(StringUtils.isEmpty(mileageText)){
			msg.fillInBlankError(FeeMileageActivity.this);
			msg.show();
			
	    } else {
	    	// Populate valus
			Float mileageValue = parseFee(mileageText);
			// A null from parseFee stops here with no result set, keeping the screen open.
			if (mileageValue == null) return;
			// Computed in float arithmetic: an entry of 100 gives about 55.5, which value shows as
			// 55.50.
			float totalPrice	= (float) 0.555 * mileageValue;
			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(FeeMileageActivity.this.getString(R.string.fi_mileage));
			// distance keeps the text as typed, and distance_rate records the multiplier alongside
			// the charge.
			item.setDistance(mileageText);
			item.setDistance_rate("0.555");
			item.setValue(df.format(totalPrice));
			// fvalue holds the unrounded Float.toString text, unlike the two-decimal value; this
			// item carries no note.
			item.setFvalue(Float.toString(totalPrice));
			item.setSelected(FeeMileageActivity.this.getString(R.string.fi_mileage));
			// Set it back to parent
			Intent resultData = new Intent();
			// The result key is result followed by the decimal value of the newfee1 id, and the
			// receiver must use that same key.
			resultData.putExtra("result" + R.id.newfee1, item.toString());
			setResult(RESULT_OK, resultData);
			
			finish();
	    }
	}
}
