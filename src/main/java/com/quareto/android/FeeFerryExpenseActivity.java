/*
 * Collects a ferry expense amount and an optional note, and returns them to the calling activity
 * as a JSON-encoded FeeIncreaseItem. onCreate reads a search-result string from the launching
 * intent and converts it to a JSONObject through the Services singleton. It shows that object's
 * nasNbr and appFee above the inputs. A touch listener on the root layout drops focus and the soft
 * keyboard on taps outside a fixed rectangle. submit, wired to a click, validates the amount,
 * builds the item and finishes with RESULT_OK.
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

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class FeeFerryExpenseActivity extends NASFeeActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, because Android
		// rejects window features once content exists; setFeatureInt afterwards installs the title
		// layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);		
		setContentView(R.layout.fee_inc_general);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,    
				R.layout.window_logout);
		
		String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");
		Services services = ServicesDetail.getInstance();		
		JSONObject resultObj = services.convertStringArrayToObject(result);
		
		TextView feeType = (TextView)findViewById(R.id.header);
		String title = this.getResources().getString(R.string.fee);
		String type = this.getResources().getString(R.string.fi_ferryExpense);
		feeType.setText(title + " - " + type);
		
		TextView nasNbr = (TextView)findViewById(R.id.feeGeneralNASNumber);
		// Both nasNbr and appFee must be present in the result object, since toString is called
		// directly on each looked-up value.
		nasNbr.setText(this.getString(R.string.feeNASNbr) + resultObj.get("nasNbr").toString());
		
		TextView baseFee = (TextView) findViewById(R.id.feeGeneralBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());
		
	    final RelativeLayout MainLayout = (RelativeLayout)findViewById(R.id.feeIncLayout);
	    final EditText textBox = (EditText)findViewById(R.id.feeIncGeneral);
	    final EditText notesTextBox = (EditText)findViewById(R.id.feeGeneralNotes);
	    MainLayout.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent ev) {
	    		// Hide the keyboard when touching outside the input area while a field has focus
	    		if (textBox.isFocused()||notesTextBox.isFocused()) {
	    			Log.i("Focussed","--"+ev.getX()+" : "+ev.getY()+"--");
	    			// A touch counts as outside when X is at most 157 or at least 473, or Y is at
	    			// most 388 or at least 569: a tap at (100, 450) hides the keyboard, one at
	    			// (300, 450) does nothing.
	    			if(ev.getX() <=157||ev.getY()<=388||ev.getX()>=473||ev.getY()>=569){
	    				textBox.clearFocus();
	    				notesTextBox.clearFocus();
	    				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);                     	
	    			}
	    		}
	    		Log.i("X-Y coordinate","--"+ev.getX()+" : "+ev.getY()+"--");
	            // Returning false leaves the event unconsumed, so other handlers still receive it.
	            return false;
	        }
	    });
	}
	
	public void submit(View view) {
		EditText feeIncGeneral = (EditText)findViewById(R.id.feeIncGeneral);
		EditText feeGeneralNotes = (EditText)findViewById(R.id.feeGeneralNotes);
		
		String fee = feeIncGeneral.getText().toString();
		String note = feeGeneralNotes.getText().toString();
		
	    // Null or empty text is rejected here, and other text that Float.parseFloat cannot read
	    // below, both with the fill-in-blank message.
	    if(StringUtils.isEmpty(fee)){
			msg.fillInBlankError(FeeFerryExpenseActivity.this);
			msg.show();
			
	    } else {
	    	// Populate valus
			Float feeValue = parseFee(fee);
			// A null from parseFee ends submit with no result set, so the activity stays open for
			// correction.
			if (feeValue == null) return;
			FeeIncreaseItem item = new FeeIncreaseItem();
			item.setName(FeeFerryExpenseActivity.this.getString(R.string.fi_ferryExpense));
			item.setValue(df.format(feeValue));
			// value carries the amount as formatted by df, while fvalue keeps the text exactly as
			// typed.
			item.setFvalue(fee);
			item.setNote(note);
			item.setSelected(FeeFerryExpenseActivity.this.getString(R.string.fi_ferryExpense));
			// Set it back to parent
			Intent resultData = new Intent();
			// The extra key is the word result followed by the decimal value of the newfee13 id,
			// so the receiver must build the same key to read the item's JSON.
			resultData.putExtra("result" + R.id.newfee13, item.toString());
			setResult(RESULT_OK, resultData);
			
			finish();
	    }
	}
}
