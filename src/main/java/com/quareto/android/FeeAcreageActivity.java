/*
 * Lets the user enter one acreage fee increase. It shows nasNbr and the base fee from the search
 * result passed in the intent, takes a fee amount and a note, and returns them to the caller as a
 * serialized FeeIncreaseItem. onCreate reads the JSON and installs the touch handler that drops
 * keyboard focus. submit checks the fee, then finishes with RESULT_OK.
 */
package com.quareto.android;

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

public class FeeAcreageActivity extends NASFeeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, or Android rejects
		// it; the title layout itself is set right after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fee_inc_general);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		
		// The search result JSON must hold nasNbr and appFee, since both are read with toString
		// and a missing key would throw here.
		String result = this.getIntent().getStringExtra("com.nas.android.SEARCHRESULT");

		Services services = ServicesDetail.getInstance();
		JSONObject resultObj = services.convertStringArrayToObject(result);
		
		TextView feeType = (TextView) findViewById(R.id.header);
		String title = getResources().getString(R.string.fee);
		String type = getResources().getString(R.string.fi_acreage);
		feeType.setText(title + " - " + type);
		
		TextView nasNbr = (TextView) findViewById(R.id.feeGeneralNASNumber);
		nasNbr.setText(getString(R.string.feeNASNbr) + resultObj.get("nasNbr").toString());

		TextView baseFee = (TextView) findViewById(R.id.feeGeneralBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());

		final RelativeLayout MainLayout 		=(RelativeLayout)		findViewById(R.id.feeIncLayout);
		final EditText	textBox 		= 		(EditText) 			findViewById(R.id.feeIncGeneral);
		final EditText  feeGeneralNotes = 		(EditText) 			findViewById(R.id.feeGeneralNotes);
		
		// touching outside the input area drops the focus and hides the keyboard
		MainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				if(textBox.isFocused() || feeGeneralNotes.isFocused()){
					Log.i("Focussed", "--"+event.getX()+ " : "+event.getY()+"--");
				 	// The box is in raw touch coordinates of the layout. A touch at (100, 450) has
				 	// x at most 157, so focus is cleared; one at (300, 450) lies inside the box
				 	// and leaves the keyboard up.
				 	if( event.getX() <=157 || event.getY() <=388 ||
				 			event.getX() >= 473 || event.getY() >= 569 ){
	                    textBox.clearFocus();
	                    feeGeneralNotes.clearFocus();
	                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 	}
				}
					Log.i("X-Y coordinate", "--"+event.getX()+ " : "+event.getY()+"--");
                // Returning false leaves the event unconsumed, so normal touch handling still
                // runs.
                return false;
            }
        });
		
	}

	public void submit(View view){

		EditText feeIncGeneral 			= 		(EditText) findViewById(R.id.feeIncGeneral);
		EditText feeGeneralNotes 		=	(EditText) findViewById(R.id.feeGeneralNotes);
		
		String fee = feeIncGeneral.getText().toString();
		String note = feeGeneralNotes.getText().toString();
		 
		// An empty fee, or one that does not parse as a float, keeps the screen open with an
		// error; e.g. "125.50" passes.
		if(StringUtils.isEmpty(fee)){
			msg.fillInBlankError(this); 
			msg.show();
		}
	 	else{
			
				Float feeValue = parseFee(fee);
				// A null from parseFee ends submit without setting any result, so the screen stays
				// open.
				if (feeValue == null) return;
		      
				FeeIncreaseItem item = new FeeIncreaseItem();
				
				item.setName(getString(R.string.fi_acreage));
				// The fee is kept twice: formatted through df for display, and raw in Fvalue,
				// which FeeActivity parses when it sums the totals.
				item.setValue(df.format(feeValue));
				item.setFvalue(fee);
				item.setNote(note);
				item.setSelected("fi_acreage");
						
				Intent resultData = new Intent();
			    // The key carries R.id.newfee8, the request code FeeActivity uses to open this
			    // screen, so its onActivityResult reads the item back under the same name.
			    resultData.putExtra("result" + R.id.newfee8, item.toString());
			    setResult(RESULT_OK, resultData);
				 finish();

		} 
	 	
	}
}
