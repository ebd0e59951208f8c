/*
 * Collects up to four fee increase items for one search result and sends them to the service. Each
 * fee type button opens its own entry screen with startActivityForResult, using a distinct newfee
 * id as the request code. onActivityResult parses the returned item and places it in the slot
 * availableSlot gives, unless a same-named item already exists; it then shows the item, arms that
 * row's delete button and recomputes the totals. feeIncreaseItems starts with four blank entries
 * that mark free slots, and it is shared by the totals, the duplicate check and feeSubmit.
 * feeSubmit sends the named items as numbered JSON fields, and postExecute shows any non-empty
 * result string.
 */
package com.quareto.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quareto.android.util.FeeIncreaseConstants;
import com.quareto.android.util.Localization;
import com.quareto.android.util.UserTypeReference;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;

public class FeeActivity extends NASFeeActivity implements INASActivity {

	/**
	 * Raw search result string from the intent; it is forwarded unchanged to every entry screen
	 * and parsed again in feeSubmit.
	 */
	private String result = "";
	/**
	 * Slots at indexes 0 to 3 match the on-screen rows Fee1 to Fee4. Entries are replaced in place
	 * with set, so a blank entry means a free row.
	 */
	private ArrayList<FeeIncreaseItem> feeIncreaseItems 			= new ArrayList<FeeIncreaseItem>();
	private JSONObject resultObj = null;

	/**
	 * Delete buttons for the four rows; onCreate makes them unclickable until onActivityResult
	 * puts an item in their row.
	 */
	private Button deleteFee1Btn 						= null;
	private Button deleteFee2Btn 						= null;
	private Button deleteFee3Btn 						= null;
	private Button deleteFee4Btn 						= null;

	@Override
	public void onResume() {
		// Sends a screen view hit each time the activity comes to the front, labelled with the
		// user type description.
		super.onResume();
		Services services = ServicesDetail.getInstance();
		// Get tracker.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc() + " Fee Increase");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		killAutoSave  ();   
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee);

		result = this.getIntent().getStringExtra("com.nas.android.SEARCHRESULT");

		Services services = ServicesDetail.getInstance();
		
		// Get tracker.
	    AnalyticsApplication application = (AnalyticsApplication) getApplication();
	    Tracker mTracker = application.getDefaultTracker();
	    
	    mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc() + " Fee Increase");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	    // resultObj must be parsed before resetLanguageFormat runs, because that method reads
	    // appFee from it.
	    resultObj = services.convertStringArrayToObject(result);
		
		TextView nasNbr = (TextView) findViewById(R.id.feeIncNASNumber);
		nasNbr.setText(resultObj.get("nasNbr").toString());

		TextView baseFee = (TextView) findViewById(R.id.feeIncBaseFee);
		baseFee.setText("$ " + resultObj.get("appFee").toString());

		deleteFee1Btn = (Button) findViewById(R.id.deleteFee1);
		deleteFee2Btn = (Button) findViewById(R.id.deleteFee2);
		deleteFee3Btn = (Button) findViewById(R.id.deleteFee3);
		deleteFee4Btn = (Button) findViewById(R.id.deleteFee4);
		
		deleteFee1Btn.setClickable(false);
		deleteFee2Btn.setClickable(false);
		deleteFee3Btn.setClickable(false);
		deleteFee4Btn.setClickable(false);
		
		resetLanguageFormat();
		initItemFields();
	}

	private void initItemFields(){

		FeeIncreaseItem item = new FeeIncreaseItem();
		item.resetAllFields();
		
		// Called once from onCreate while the list is empty, so add at an explicit index places
		// the blank items at 0 to 3.
		feeIncreaseItems.add(0,(FeeIncreaseItem)item.clone());
		feeIncreaseItems.add(1,(FeeIncreaseItem)item.clone());
		feeIncreaseItems.add(2,(FeeIncreaseItem)item.clone());
		feeIncreaseItems.add(3,(FeeIncreaseItem)item.clone());	
	}
	
	private void resetLanguageFormat(){
		try {
			//change the initial values to the current locale

			float initFeeValue = 0;
			// The base fee and all the zero amounts are rewritten through df so they follow the
			// current locale. If appFee does not parse as a float, the exception is logged and
			// none of the labels below are rewritten.
			float baseFeeValue = Float.parseFloat(resultObj.get("appFee").toString());
				
			TextView baseFee = (TextView) findViewById(R.id.feeIncBaseFee);
			baseFee.setText("$ " + df.format(baseFeeValue));
			
			TextView fee1 = (TextView) findViewById(R.id.Fee1Value);
			fee1.setText("$ " + df.format(initFeeValue));
			
			TextView fee2 = (TextView) findViewById(R.id.Fee2Value);
			fee2.setText("$ " + df.format(initFeeValue));

			TextView fee3 = (TextView) findViewById(R.id.Fee3Value);
			fee3.setText("$ " + df.format(initFeeValue));
			
			TextView fee4 = (TextView) findViewById(R.id.Fee4Value);
			fee4.setText("$ " + df.format(initFeeValue));

			TextView totalFee = (TextView) findViewById(R.id.feeIncTotalFeeValue);
			totalFee.setText("$ " + df.format(initFeeValue));
			
			TextView totalNewFee = (TextView) findViewById(R.id.feeIncTotalNewFeeValue);
			totalNewFee.setText("$ " + df.format(initFeeValue));
			
		} catch (Exception e) {
			Log.e("[FeeActivity] - ", e.getMessage());
		}

	}
	
	//display the totals
	public void calculateTotal(){
		
		// Sums the raw Fvalue of all four slots and treats an empty one as 0. A value that fails
		// to parse aborts the update and leaves both total labels as they were.
		float totalFeeValue = 0;
		
		try {
			
			for(FeeIncreaseItem fee : feeIncreaseItems){
				float feevalue = Float.parseFloat(StringUtils.isEmpty(fee.getFvalue()) ? "0":fee.getFvalue());
				totalFeeValue+=feevalue;
			}

			TextView totalFee = (TextView) findViewById(R.id.feeIncTotalFeeValue);
			totalFee.setText("$ " + df.format(totalFeeValue));
			
			TextView totalNewFee = (TextView) findViewById(R.id.feeIncTotalNewFeeValue);

			float baseFeeValue = Float.parseFloat(resultObj.get("appFee").toString());
			float totalNewFeeValue = baseFeeValue + totalFeeValue;
			
			// With nothing added the new total would equal the base fee, so 0 is shown instead.
			// For example, base 300 with items 50 and 25.50 shows a total of 75.50 and a new total
			// of 375.50, while base 300 with no items shows 0 for both.
			if (totalNewFeeValue == baseFeeValue){
				totalNewFeeValue = 0;
			}
			
			totalNewFee.setText("$ " + df.format(totalNewFeeValue));
		} catch (Exception e) {
			Log.e("[FeeActivity] - ", e.getMessage());

		}
	}
	
	public void feeSubmit(View view){
		
		// The list always holds four slots; only the named ones are items the user added.
		int added = 0;
		for(FeeIncreaseItem feeIncreaseItem : feeIncreaseItems){
			if(!StringUtils.isEmpty(feeIncreaseItem.getName())) added++;
		}
		if(added <= 0){
			// This warning appears when every slot is still blank.
			msg.initOkError(this, this.getString(R.string.fi_warning));
		 	msg.show();
		}
		else{
	        // Fee increases are only sent while the status is one of these English or French
	        // words. Because matches needs the whole string to fit, "New" passes but "New file"
	        // does not.
	        if (resultObj.get("status").toString().matches("\\b(New|Accepted|Appointment|Nouveau|Accept\u00e9e|Rendez-vous)\\b")) {

	        	JSONObject items=new JSONObject();
	        	StringBuffer notes=new StringBuffer();
	        	int count=1;
	        	FeeIncreaseConstants constants=FeeIncreaseConstants.getInstance();
	        	for(FeeIncreaseItem feeIncreaseItem : feeIncreaseItems){
	        		// Slots with no name (free or deleted) are skipped; the filled ones are sent,
	        		// numbered from 1.
	        		if(StringUtils.isEmpty(feeIncreaseItem.getName())){
	        			continue;
	        		}	        			 	
					// Items in slots 1 and 3 become addiFee1 and addiFee2, because count only
					// rises for items that are sent.
					items.put("addiFee"+count, feeIncreaseItem.getFvalue());	        	 	
					// The description sent is the FeeIncreaseConstants lookup of the item's
					// selected key, such as fi_acreage, not its display name.
					items.put("addiFee"+count+"Desc", constants.getFeeIncreaseType(feeIncreaseItem.getSelected()));	        	 	
					items.put("distance"+count, feeIncreaseItem.getDistance());
					items.put("complete"+count, feeIncreaseItem.getComplete());
					items.put("other_desc"+count, feeIncreaseItem.getOther_desc());
					items.put("renovation"+count, feeIncreaseItem.getRenovation());
					items.put("complex"+count, feeIncreaseItem.getComplex());
					//not all item is a distance type
					if (!StringUtils.isEmpty(feeIncreaseItem.getDistance_rate())){
						// distance_rate is a single unnumbered key, so if several items carry a
						// rate, the last one wins.
						items.put("distance_rate", feeIncreaseItem.getDistance_rate());
					}
					// Notes from all items are joined into one field, one "name note: text" line
					// per item, each ended by CRLF.
					notes.append(feeIncreaseItem.getName()+" note: "+feeIncreaseItem.getNote()+"\r\n");
	        	 	count++;
	        	}
	        	// lanCode carries the default locale's language name as shown in that locale, e.g.
	        	// English or français, not an ISO code.
	        	items.put("lanCode", Locale.getDefault().getDisplayLanguage());
	        	items.put("notes", notes.toString());
	        	try {
	        		Services services = ServicesDetail.getInstance();
		        	// nasNbr is parsed again from the raw result string instead of being taken
		        	// from resultObj. Any exception from the call is only logged, and the user
		        	// gets no message.
		        	services.feeIncrease(this, services.convertStringArrayToObject(result).get("nasNbr").toString(), items.toJSONString());
				} catch (Exception e) {
		        	Log.i("[FeeActivity] - ", e.getMessage());
				}
	        	 
	        }		
	        else {
				msg.initOkError(this, Localization.Message.TEXT.getDesc(Localization.Message.FEE_INC_REQ_STATUS));
				msg.show();
	        }
		}
	}
	
	private void resetFeeIncreaseItems(){
		for(int i=0; i<feeIncreaseItems.size(); i++){
			feeIncreaseItems.remove(i);
		}
	}
	
	private void closeSlider(){
		final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		slidingDrawer.close();	
	}
	
	
	/**
	 * Click handler that only refreshes the totals.
	 */
	public void toggle(View view){
		calculateTotal();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		FeeIncreaseItem item = null;
		// The drawer is closed before the result code is checked, so it also closes when the entry
		// screen is cancelled.
		closeSlider();
		if (resultCode == RESULT_OK)
		{
			// The request code is the newfee id the launcher used, and the entry screen returns
			// the item under "result" plus that same id. An unknown code returns without any
			// change.
			switch (requestCode)
			{
			 	case R.id.newfee1:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee1));
			 		break;
			 	case R.id.newfee2:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee2));
			 		break;
			 	case R.id.newfee3:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee3));
			 		break;
			 	case R.id.newfee4:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee4));
			 		break;
			 	case R.id.newfee5:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee5));
			 		break;
			 	case R.id.newfee6:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee6));
			 		break;
			 	case R.id.newfee7:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee7));
			 		break;
			 	case R.id.newfee8:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee8));
			 		break;
			 	case R.id.newfee9:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee9));
			 		break;
			 	case R.id.newfee10:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee10));
			 		break;
			 	case R.id.newfee11:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee11));
			 		break;
			 	case R.id.newfee12:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee12));
			 		break;
			 	case R.id.newfee13:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee13));
			 		break;
			 	case R.id.newfee14:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee14));
			 		break;
			 	case R.id.newfee15:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee15));
			 		break;	
			 	case R.id.newfee16:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee16));
			 		break;
			 	case R.id.newfee17:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee17));
			 		break;					 	
			 	case R.id.newfee18:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee18));
			 		break;	
			 	case R.id.newfee19:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee19));
			 		break;
			 	case R.id.newfee20:
			 		item = FeeIncreaseItem.parse(data.getStringExtra("result"+R.id.newfee20));
			 		// The Other screen returns the user's description as the name. It is moved to
			 		// other_desc and the name becomes the localized Other title, so the duplicate
			 		// check lets in only one Other item.
			 		String title = this.getString(R.string.fi_other);
			 		String other_desc = item.getName();
			 		item.setName(title);
			 		item.setOther_desc(other_desc);
			 		break;	 		
			 	default:
			 		return;
			}
			
			// availableSlot picks the row, and values 1 to 4 map to list indexes 0 to 3. Because
			// of the &&, duplicateItem, which shows its own dialog, runs only when availableSlot
			// returns a number above -1. A slot value outside 1 to 4 places nothing but still
			// recomputes the totals.
			int slot = item.availableSlot(this);
			if (slot > -1 && !duplicateItem(item)){
			
				switch (slot){
					 	case 1:
					 		item.display(this,R.id.Fee1Description,R.id.Fee1Value);
					 		// The list index must match the displayed row, because the delete
					 		// listener below passes index 0 for row 1.
					 		feeIncreaseItems.set(0, item);
					 		deleteFee1Btn.setClickable(true);
					 		// setOnClickListener replaces any earlier listener, so the button acts
					 		// on the item just placed in this row.
					 		deleteFee1Btn.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									msg.removeFeeIncreaseItem(FeeActivity.this,R.id.Fee1Description,R.id.Fee1Value,deleteFee1Btn,0);
									msg.show();
								}			
							});
					
					 		break;
					 	case 2:
					 		item.display(this,R.id.Fee2Description,R.id.Fee2Value);
					 		feeIncreaseItems.set(1, item);
					 		deleteFee2Btn.setClickable(true);
					 		deleteFee2Btn.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									msg.removeFeeIncreaseItem(FeeActivity.this,R.id.Fee2Description,R.id.Fee2Value,deleteFee2Btn,1);
									msg.show();
								}			
							});
					 		
					 		break;
					 	case 3:
					 		item.display(this,R.id.Fee3Description,R.id.Fee3Value);
					 		feeIncreaseItems.set(2, item);
					 		deleteFee3Btn.setClickable(true);
					 		deleteFee3Btn.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									msg.removeFeeIncreaseItem(FeeActivity.this,R.id.Fee3Description,R.id.Fee3Value,deleteFee3Btn,2);
									msg.show();
								}			
							});
					 		
					 		break;
					 	case 4:
					 		item.display(this,R.id.Fee4Description,R.id.Fee4Value);
					 		feeIncreaseItems.set(3, item);
					 		deleteFee4Btn.setClickable(true);
					 		deleteFee4Btn.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									msg.removeFeeIncreaseItem(FeeActivity.this,R.id.Fee4Description,R.id.Fee4Value,deleteFee4Btn,3);
									msg.show();
								}			
							});
					 		
					 		break;
					 }
				calculateTotal();
			}
			
		}
		
	}
	
	private boolean duplicateItem(FeeIncreaseItem item){
		boolean duplicate = false;
		 for(FeeIncreaseItem feeIncreaseItem : feeIncreaseItems){
			 // Names are compared case-insensitively against all four slots, blank ones included.
			 // The first match shows the duplicate-entry dialog and stops the scan.
			 if (feeIncreaseItem.getName().equalsIgnoreCase(item.getName())){
		 		 msg.initOkError(this, this.getString(R.string.fi_duplicate_entry));
		 		 msg.show();
		 		 duplicate = true;
		 		 break;
			 }
		 }
		 
		return duplicate;
	}
	public void mileage(View view){
		if(resultObj != null){
			// Mileage is refused when regionType is U in either case. With no resultObj, the
			// button does nothing.
			String regionType =  resultObj.get("regionType").toString();
			
			if(!"U".equalsIgnoreCase(regionType)){
				Intent intent = new Intent(this, FeeMileageActivity.class);
				// Every entry screen receives the same raw search result string so it can read
				// nasNbr and appFee itself.
				intent.putExtra("com.nas.android.SEARCHRESULT", result);
				startActivityForResult(intent,R.id.newfee1);
			}
			else{
				msg.initOkError(this, this.getString(R.string.fi_mileage_prohabit));
				msg.show();
			}
		}
	}
	
	/**
	 * Each launcher uses its own newfee id, and onActivityResult maps that id back to the result
	 * key. The ids must therefore stay unique and match its cases.
	 */
	public void market_rent(View view){
		 Intent intent = new Intent(this, FeeMarketRentActivity.class);
		 intent.putExtra("com.nas.android.SEARCHRESULT", result);
		 startActivityForResult(intent,R.id.newfee2);
	}

	public void travelTime(View view){
		// Travel time follows the same regionType rule as mileage.
		if(resultObj != null){
			String regionType =  resultObj.get("regionType").toString();
			
			if(!"U".equalsIgnoreCase(regionType)){
				Intent intent = new Intent(this, FeeTravelTimeActivity.class);
				intent.putExtra("com.nas.android.SEARCHRESULT", result);
				startActivityForResult(intent,R.id.newfee3);
			}
			else{
				msg.initOkError(this, this.getString(R.string.fi_travel_prohabit));
				msg.show();
			}
		}
	}

	public void multiplex(View view){
		 Intent intent = new Intent(this, FeeMultiplexActivity.class);
		 intent.putExtra("com.nas.android.SEARCHRESULT", result);
		 startActivityForResult(intent,R.id.newfee4);
		
	}
	
	public void executiveProperty(View view){
		Intent intent = new Intent(this, FeeExecutivePropertyActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee5);
		
	}

	public void missedAppointment(View view){
		Intent intent = new Intent(this, FeeMissedAppointmentActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee6);
		
	}

	public void vacantLand(View view){
		Intent intent = new Intent(this, FeeVacantLandActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee7);
		
	}

	public void acreage(View view){
		Intent intent = new Intent(this, FeeAcreageActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee8);
		
	}

	public void twoValues(View view){
		Intent intent = new Intent(this, FeeTwoValuesActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee9);
		
	}

	public void commercialComponent(View view){
		Intent intent = new Intent(this, FeeCommercialActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee10);
	}
	
	public void affidavits(View view){
		Intent intent = new Intent(this, FeeAffidavitsActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee11);
	}
	
	public void waterfront(View view){
		Intent intent = new Intent(this, FeeWaterfrontActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee12);
	}
	
	public void ferryExpense(View view){
		Intent intent = new Intent(this, FeeFerryExpenseActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee13);
	}
	
	public void airlineExpense(View view){
		Intent intent = new Intent(this, FeeAirlineExpenseActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee14);
	}
	
	public void sameDay(View view){
		Intent intent = new Intent(this, FeeSameDayServiceActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee15);
	}
	
	public void fiRush(View view){
		Intent intent = new Intent(this, FeeRushActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee16);
	}
	public void fiComplexProperty(View view){
		Intent intent = new Intent(this, FeeComplexPropertyActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee17);
	}
	public void fiRuralProperty(View view){
		Intent intent = new Intent(this, FeeRuralPropertyActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee18);
	}
	public void fiFHAHUD(View view){
		Intent intent = new Intent(this, FeeFHAHUDActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		startActivityForResult(intent,R.id.newfee19);
	}
	public void other(View view){
		Intent intent = new Intent(this, FeeOtherActivity.class);
		intent.putExtra("com.nas.android.SEARCHRESULT", result);
		// newfee20 is the code that makes onActivityResult move the returned name into other_desc.
		startActivityForResult(intent,R.id.newfee20);
	}

	 

	@Override
	public void postExecute(String result){
		setupLongTimeout ();
		if (!StringUtils.isEmpty(result)) { 
			msg.initOkError(this, result);
			msg.show();
		}
		
	}
	
	public void replaceItem(int id, FeeIncreaseItem newItem){
		// Overwrites the entry at list index 0 to 3 without touching the on-screen row. An index
		// outside that range raises IndexOutOfBoundsException.
		feeIncreaseItems.set(id, newItem);
	}
	
}
