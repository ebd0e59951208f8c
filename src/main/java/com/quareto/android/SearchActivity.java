/*
 * Runs the search dashboard. The user enters or picks a NAS number, and results() passes it to the
 * shared Services object together with this activity. For user types C, S and B it also passes a
 * reference number. postExecute sorts result strings by their last JSON element: one that holds a
 * "total" key is the active-request summary, which is kept in activeRequests and sets the count on
 * each status button; anything else opens in ResultsActivity. Status buttons list matching active
 * requests, and typing in the address field runs a SOAP address search whose matches fill a
 * dropdown.
 */
package com.quareto.android;

import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.util.Localization;
import com.quareto.android.util.UserTypeReference;
import com.quareto.android.ws.Connection;

import com.quareto.android.ws.ServiceInput;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.simple.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Builds one of two button sets on the shared broker_dashboard layout, picked by user type. The
 * active-request list and the address dropdown each keep a SimpleAddress per row, in the same
 * order as their adapter rows, so a tapped row's position yields the NAS number to search. onClick
 * starts speech recognition, and onActivityResult writes the spoken text into whichever search
 * field has focus.
 */
public class SearchActivity extends NASActivity implements
		INASActivity, View.OnClickListener {

	/**
	 * The comparison is strict, so a query needs at least two characters: "ab" (length 2)
	 * searches, "a" does not.
	 */
	private static final int ADDRESS_TRESHOLD = 1;
    private AutoCompleteTextView address;
	/**
	 * The user type read from this singleton picks the button set, the search form and the
	 * list-reset behaviour.
	 */
	private Services services = ServicesDetail.getInstance();
	
	/**
	 * Shows the no-result message from postExecute.
	 */
	private INASMsgDialog msg = NASMsgDialog.getInstance();
	/**
	 * Both adapters' getFilter read this field at call time. onCreate first stores the list's
	 * no-op filter, then the address filter when the address field exists, so after onCreate both
	 * adapters return the address filter.
	 */
	private Filter filter;
	/**
	 * Rows of the address dropdown. Only AdapterUpdaterTask.onPostExecute fills it, and
	 * notify-on-change is off, so it must call notifyDataSetChanged itself.
	 */
	private ArrayAdapter<String> adapter;
	/**
	 * Rows of the active-request list, four newline-joined fields each. Filled by
	 * showFilteredRequests, emptied by closeList and onResume.
	 */
	private ArrayAdapter<String> requestViewAdapter;
	
	private ListView activeRequestsView;
	private Button closeActiveRequestsView;
	/**
	 * The whole last summary reply, with its trailing summary object included. It stays null until
	 * the first such reply, and until then showFilteredRequests adds no rows.
	 */
	private JSONArray activeRequests;
	/**
	 * Must stay index-aligned with requestViewAdapter: every add and clear on one is paired with
	 * the same on the other.
	 */
	private List<SimpleAddress> simpleAddresses=new ArrayList<SimpleAddress>();
	// the address dropdown's rows, apart from the active-request rows in simpleAddresses
	private List<SimpleAddress> suggestions=new ArrayList<SimpleAddress>();
	/**
	 * Request code for the speech recognizer, matched in onActivityResult.
	 */
	protected static final int REQUEST_OK = 1;
	/**
	 * Intent extra key under which postExecute hands the raw JSON result string to
	 * ResultsActivity.
	 */
	public static final String NAS_RESULT = "com.nas.android.NASRESULT";

	// Activity is restarting indication
	private boolean isActivityRestarting = false;
	
	/**
	 * Runs only when the activity comes back after being stopped, not on first launch, so the
	 * field clearing in onResume is skipped the first time.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		isActivityRestarting = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// restore fields to original state
		if (isActivityRestarting){
			Log.i(this.getClass().getName(), "refreshFields");
			// Clears the NAS number and address fields so a returning user does not see the
			// previous search.
			refreshFields();
		}
		
		// For C, S and B the active-request list is hidden and emptied on every resume, the first
		// one after onCreate included. For other types the restart flag is never reset, so
		// refreshFields runs on every later resume.
		if("C".equalsIgnoreCase(services.getUserType()) || 
		   "S".equalsIgnoreCase(services.getUserType()) || 
		   "B".equalsIgnoreCase(services.getUserType()) ){
			// reset the lists to empty as if the user if launched the page for the very first time
			closeActiveRequestsView.setVisibility(View.GONE);        
		    activeRequestsView.setVisibility(View.GONE);
		    simpleAddresses.clear();
		    requestViewAdapter.clear();
		    requestViewAdapter.notifyDataSetChanged();
			
			// Only reset here, so a restart is honoured once per return.
			isActivityRestarting = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is added. The title layout itself is set at the end of onCreate.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the user type's description followed by " login".
        mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc() + " login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Type A gets the appraiser button set (updateButtonView(true)). C, S and B get the other
		// set in the last branch.
		if("A".equalsIgnoreCase(services.getUserType())){

			setContentView(R.layout.broker_dashboard);
			// For the 'active requests' part
			try {
				// Any exception is dropped, leaving the buttons at the zero counts initButtons
				// sets.
				services.getActiveRequests(this);
			}
		    catch (Exception e) {}
			// for new requests
			final Button button = (Button) findViewById(R.id.newStatusButton);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			button.requestFocus();
			
			// initButtons, two lines below, replaces this text with the localized label and a zero
			// count.
			button.setText("New" + "\n" + "0");
			initButtons();
			// true selects the appraiser buttons: appointmentStatusButton2 and
			// qcConditionStatusButton are shown, and four others are hidden.
			updateButtonView(true);

			//WebView with images contained in it
			WebView myWebView = (WebView) findViewById(R.id.marketingwebview);

	    	// Default page, used when the connection URL matches neither environment or the
	    	// language is neither French nor English.
	    	String pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-a.example/NAS/images/new/TWITTERbg.jpg\" alt=\"pageNo\" width=\"100%\"></body></html>";
	    	if (Connection.getInstance().getURL().contains(Connection.AppInfo.UAT_URL.getDesc())){
	    		// getDisplayLanguage names the language in that language itself, so a French
	    		// default locale yields "français" and an English one "English".
	    		if("français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
	    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-a.example/NAS/images/dashscreen-en.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
	    		} else if("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
	    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-a.example/NAS/images/dashscreen-en.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
	    		}
	    	} else if (Connection.getInstance().getURL().contains(Connection.AppInfo.PROD_URL.getDesc())){
	    		if("français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
	    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://www.dashboard-a.example/NAS/images/dashscreen-en.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
	    		} else if("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
	    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://www.dashboard-a.example/NAS/images/dashscreen-en.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
	    		}
	    	}
	    	// With a null base URL the HTML is loaded from the string itself, and only the image
	    	// inside it is fetched from the network.
	    	myWebView.loadDataWithBaseURL(null, pictory, "text/html" , "UTF-8", null);
	    	// Initial scale 1 with overview mode and a wide viewport lets the WebView zoom the
	    	// full-width image to fit the screen.
	    	myWebView.setInitialScale(1); 
			myWebView.getSettings().setLoadWithOverviewMode(true); 
			myWebView.getSettings().setUseWideViewPort(true);
			myWebView.getSettings().setBuiltInZoomControls(true);
	        myWebView.getSettings().setJavaScriptEnabled(true);
	        // This client only logs load errors and page finishes, then defers to the default
	        // behaviour.
	        myWebView.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.e("WebView onReceivedError", ""+errorCode);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.i("WebView onPageFinished", view.getUrl());
					super.onPageFinished(view, url);
				}
			});
	        
	        // showFilteredRequests shows this button, and closeList and onResume hide it.
	        closeActiveRequestsView = (Button) findViewById(R.id.closeActiveRequestList);

		}else{
			if(!"C".equalsIgnoreCase(services.getUserType()) && !"S".equalsIgnoreCase(services.getUserType()) && !"B".equalsIgnoreCase(services.getUserType()) ){
				if("B".equalsIgnoreCase(services.getUserType())){
					setContentView(R.layout.broker_dashboard);
			    	// For the 'active requests' part
					try {services.getActiveRequests(this);}
				    catch (Exception e) {}
			    	// for new requests
					final Button button = (Button) findViewById(R.id.newStatusButton);
					button.setFocusable(true);
					button.setFocusableInTouchMode(true);
					button.requestFocus();
					button.setText("New" + "\n" + "0");
					initButtons();
					updateButtonView(false);

					// WebView with marketing pictures
					WebView myWebView = (WebView) findViewById(R.id.marketingwebview);

			    	String pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-b.example/NAS/images/new/TWITTERbg.jpg\" alt=\"pageNo\" width=\"100%\"></body></html>";
			    	if (Connection.getInstance().getURL().contains(Connection.AppInfo.UAT_URL.getDesc())){
			    		if("français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
			    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-b.example/NAS/images/dashscreen-fr.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
			    		} else if("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
			    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-b.example/NAS/images/dashscreen-en.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
			    		}
			    	} else if (Connection.getInstance().getURL().contains(Connection.AppInfo.PROD_URL.getDesc())){
			    		if("français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
			    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-b.example/NAS/images/dashscreen-fr.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
			    		} else if("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
			    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-b.example/NAS/images/dashscreen-en.png\" alt=\"pageNo\" width=\"100%\"></body></html>";
			    		}
			    	}
			    	myWebView.loadDataWithBaseURL(null, pictory, "text/html" , "UTF-8", null);
			    	myWebView.setInitialScale(1); 
					myWebView.getSettings().setLoadWithOverviewMode(true); 
					myWebView.getSettings().setUseWideViewPort(true);
					myWebView.getSettings().setBuiltInZoomControls(true);
			        myWebView.getSettings().setJavaScriptEnabled(true);
			        myWebView.setWebViewClient(new WebViewClient(){
						@Override
						public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) {
							Log.e("WebView onReceivedError", ""+errorCode);
							super.onReceivedError(view, errorCode, description,	failingUrl);
						}
						@Override
						public void onPageFinished(WebView view, String url) {
							Log.i("WebView onPageFinished", view.getUrl());
							super.onPageFinished(view, url);
						}
					});

			        closeActiveRequestsView = (Button) findViewById(R.id.closeActiveRequestList);
				}
			}else{
				// Branch for user types C, S and B. The button set differs from type A, and this
				// WebView client also refuses invalid certificates.
				setContentView(R.layout.broker_dashboard);
		    	// For the 'active requests' part
				try {services.getActiveRequests(this);}
			    catch (Exception e) {}
		    	// for new requests
				final Button button = (Button) findViewById(R.id.newStatusButton);
				button.setFocusable(true);
				button.setFocusableInTouchMode(true);
				button.requestFocus();
				// initialize all these buttons..they will be updated by an async operation to update the state of the buttons.
				button.setText("New" + "\n" + "0");
				initButtons();
				// false selects the non-appraiser buttons: completed, credit pending, client
				// condition and appointment are shown.
				updateButtonView(false);

				// WebView with marketing pictures
				WebView myWebView = (WebView) findViewById(R.id.marketingwebview);
				
		    	String pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-a.example/NAS/images/new/TWITTERbg.jpg\" alt=\"pageNo\" width=\"100%\"></body></html>";
		    	if (Connection.getInstance().getURL().contains(Connection.AppInfo.UAT_URL.getDesc())){
		    		if("français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
		    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-a.example/NAS/images/dashscreen-fr.png\" alt=\"Image is not avaiable uf\" width=\"100%\"></body></html>";
		    		} else if("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
		    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://test.dashboard-a.example/NAS/images/dashscreen-en.png\" alt=\"Image is not avaiable ue\" width=\"100%\"></body></html>";
		    		}
		    	} else if (Connection.getInstance().getURL().contains(Connection.AppInfo.PROD_URL.getDesc())){
		    		if("français".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
		    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://www.dashboard-a.example/NAS/images/dashscreen-fr.png\" alt=\"Image is not avaiable pf\" width=\"100%\"></body></html>";
		    		} else if("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())){
		    			pictory="<!DOCTYPE html><html><body style = \"text-align:center\"><img src=\"https://www.dashboard-a.example/NAS/images/dashscreen-en.png\" alt=\"Image is not avaiable pe\" width=\"100%\"></body></html>";
		    		}
		    	}
		    	myWebView.loadDataWithBaseURL(null, pictory, "text/html" , "UTF-8", null);
		    	myWebView.setInitialScale(1); 
				myWebView.getSettings().setLoadWithOverviewMode(true); 
				myWebView.getSettings().setUseWideViewPort(true);
				myWebView.getSettings().setBuiltInZoomControls(true);
		        myWebView.getSettings().setJavaScriptEnabled(true);
		        myWebView.setWebViewClient(new WebViewClient(){
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						Log.e("WebView onReceivedError", ""+errorCode);
						super.onReceivedError(view, errorCode, description,	failingUrl);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						Log.i("WebView onPageFinished", view.getUrl());
						super.onPageFinished(view, url);
					}
					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						// refuse pages with an invalid certificate
						handler.cancel();
					}
				});							
				
		        // Needed by onResume, which hides this button for these three types on every
		        // resume.
		        closeActiveRequestsView = (Button) findViewById(R.id.closeActiveRequestList);
			} 
		}

		// Runs on every create, so fields start empty even when Android restores their text.
		refreshFields();
        
		activeRequestsView = (ListView) findViewById(R.id.activeRequestList);
		// When the layout has no request list, neither the list nor its adapter is set up.
		if (activeRequestsView != null) {
			// A filter that does nothing, since this list is never searched by text.
			filter = new Filter() {
				protected FilterResults performFiltering(CharSequence constraint) {
					return null;
				}

				protected void publishResults(CharSequence constraint, FilterResults results) {
				}

			};

			requestViewAdapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_2line) {
				@Override
				public Filter getFilter() {
					return filter;
				}
			};

			activeRequestsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Any failure, such as a position beyond simpleAddresses, hides the list
					// instead of crashing.
					try {
						EditText nasNbr = (EditText) findViewById(R.id.inputNASnumber);
						// Tapping row 2 copies the NAS number of simpleAddresses entry 2 into the
						// field; results() then searches on it.
						nasNbr.setText(  simpleAddresses.get(pos)==null ? "" : simpleAddresses.get(pos).getNasNbr());
						results(view);
					}
					catch (Exception e) {
						activeRequestsView.setVisibility(View.GONE);
					}
				}
			});
			
			activeRequestsView.setAdapter(requestViewAdapter);
			// Adds then do not redraw one by one; showFilteredRequests calls notifyDataSetChanged
			// once after its loop.
			requestViewAdapter.setNotifyOnChange(false);
		}

		address = (AutoCompleteTextView) findViewById(R.id.inputAutoAddress);
		if (address != null) {
		// The dropdown's filter is used only as a trigger: it starts the remote search and
		// publishes nothing itself.
		filter = new Filter() {
			
			// Android calls this on a Filter worker thread as the user types. It reads the field's
			// current text instead of constraint, and returns null, so the dropdown changes only
			// when AdapterUpdaterTask finishes.
			protected FilterResults performFiltering(CharSequence constraint) {
				// We do the search here!
				Log.i("Filter", "Filter:" +constraint + " thread: " + Thread.currentThread());
		        if (constraint != null && constraint.length() > ADDRESS_TRESHOLD){
					SoapObject request = new SoapObject(
							Connection.AppInfo.NAMESPACE.getDesc(),
							Connection.Methods.SAERCHADDRESS.getDesc());
		        	// The service gets the raw field text and the user name from Services.
		        	request.addProperty("key", address.getText().toString());			
					request.addProperty("userid", services.getEnUsername());
					ServiceInput content = new ServiceInput();
					content.setServiceName(Connection.Methods.SAERCHADDRESS.getDesc());
					content.setRequestObject(request);
					Log.i("Filter", "doing a search ..");
					// Each qualifying keystroke starts its own task.
					new AdapterUpdaterTask().execute(content);
		        }
				
				return null;
			}

			protected void publishResults(CharSequence constraint, FilterResults results) {
			}

		};

		// Rows start empty and grow only through AdapterUpdaterTask, since this adapter's filter
		// never publishes results.
		adapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_2line) {
			@Override
			public Filter getFilter() {
				return filter;
			}
		};
		
		address.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {

				EditText nasNbr = (EditText) findViewById(R.id.inputNASnumber);
				// pos indexes the list that AdapterUpdaterTask last stored in suggestions, in the
				// same order as the adapter rows. Unlike the active-request list, no exception is
				// caught here.
				nasNbr.setText(  suggestions.get(pos)==null ? "" : suggestions.get(pos).getNasNbr());
				results(view);
			}
		});
		
		address.setAdapter(adapter);
		// Off so that clear-and-refill in onPostExecute redraws once, at its explicit
		// notifyDataSetChanged.
		adapter.setNotifyOnChange(false);
		}
		
		// Clears only the NAS number field; no search or list changes.
		Button deleteBtn = (Button) findViewById(R.id.deleteNAS);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((EditText) findViewById(R.id.inputNASnumber)).setText("");
			}
		});
		
		// Clears the address field; the dropdown keeps its last rows until the next search returns
		// matches.
		Button deleteAddressBtn = (Button) findViewById(R.id.deleteAddress);
		deleteAddressBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((EditText) findViewById(R.id.inputAutoAddress)).setText("");
			}
		});
		
		// Placed after setContentView, as Android requires for a custom title requested earlier in
		// onCreate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_logout);
	}

	/**
	 * Both fields are looked up each time. The address view may be missing from the layout, and
	 * other failures are only logged.
	 */
	private void refreshFields(){
		try {
			((EditText) findViewById(R.id.inputNASnumber)).setText("");
			EditText address = (EditText) findViewById(R.id.inputAutoAddress);
			if (address != null) {
				address.setText("");
			}
		}catch (Exception e) {
			Log.e("SearchActivity [ERROR] ", e.getMessage());
		}
	}
	
	/**
	 * Runs the search on the current NAS number, whether a list row or the dropdown started it.
	 */
	public void results(View view) {
		
		setupLongTimeout();
		
		try{
			EditText nasNbr = (EditText) findViewById(R.id.inputNASnumber);
			// The NAS number is trimmed; the reference number below is not.
			String nasNbrStr = nasNbr.getText().toString().trim();

			if("C".equalsIgnoreCase(services.getUserType()) ||  "S".equalsIgnoreCase(services.getUserType()) || "B".equalsIgnoreCase(services.getUserType()) ){
				EditText refNbrText = (EditText) findViewById(R.id.inputReferenceNumber);
				String refNbr = refNbrText.getText().toString();
				
				// For these types either number alone is enough; with both empty nothing is sent.
				if(!TextUtils.isEmpty(nasNbrStr) || !TextUtils.isEmpty(refNbr)){
					services.search(this, nasNbrStr, refNbr);	
				}
				
			}else if(!TextUtils.isEmpty(nasNbrStr)){
				// Other types search by NAS number only, and an empty field sends nothing.
				services.search(this, nasNbrStr);	
			}
			
		}catch (Exception e) {
			Log.e("[SearchActivity] - ", e.getMessage());
		}
	}

	/**
	 * Receives a result string and routes it on the shape of its last JSON element.
	 */
	@Override
	public void postExecute(String result) {
		setupLongTimeout();
		
		// Only the exact text "[]" counts as no result; an empty array spelled otherwise fails in
		// the try below and shows nothing.
		if("[]".equalsIgnoreCase(result)){
			msg.initOkError(this, Localization.Message.TEXT.getDesc(Localization.Message.NO_SEARCH_RESULT));
			msg.show();
		} else{
			try{
				// A local copy of the same singleton the field holds.
				Services services = ServicesDetail.getInstance();
				
		        org.json.simple.JSONArray array = services.convertStringToArray(result);
		    	
		    	// The last element decides: with a "total" key it is the status summary; without
		    	// one, or when empty, the whole string is a search result.
		    	JSONObject resultObj = (JSONObject) array.get(array.size()-1);
		    	if(resultObj.isEmpty() || !resultObj.containsKey("total")){
					Intent intent = new Intent(this, ResultsActivity.class);
					intent.putExtra(NAS_RESULT, result);
					startActivity(intent);
		    	} else {
					// Converts the json-simple array to an org.json array through its JSON text,
					// because showFilteredRequests reads it with org.json.
					activeRequests = new JSONArray(array.toJSONString());
			    	
			    	Log.i(this.getClass().getName(), resultObj.toJSONString());
			    	updateButton(resultObj);
		    	}
			}catch (Exception e) {
			}
		}
	}
	
	/**
	 * Turns the address service's JSON array into a new list, separate from the field of the same
	 * name, that AdapterUpdaterTask hands to the dropdown.
	 */
	private List<SimpleAddress> getAddressesFromText(String addresses) {
        List<SimpleAddress> simpleAddresses = new ArrayList<SimpleAddress>();
        try {
			JSONArray jsonArray = new JSONArray(addresses);
			Log.i("getAddressesFromText", addresses);
			
			int size = jsonArray.length();
			// The service gives no coordinates, so every entry gets 0, 0.
			Double lng = 0d, lat = 0d;
			for (int i = 0; i < size; i++) {
				String formatted_address = jsonArray.getJSONObject(i)
						.getString("address");
				String nasNbr = jsonArray.getJSONObject(i).getString(
						"nasNbr");
				String applicant = jsonArray.getJSONObject(i).getString(
						"applicant");
				String clientRefNbr = jsonArray.getJSONObject(i).getString(
						"clientRefNbr");
				// Adding at index i on a list of size i is an append, so entries keep the JSON
				// order.
				simpleAddresses.add(i, new SimpleAddress(formatted_address, lat, lng, nasNbr,applicant, clientRefNbr));
			}
        } catch (Exception e) {
            // One malformed entry, such as a missing "clientRefNbr", discards the whole list,
            // including entries already parsed.
            simpleAddresses = null;
        }
        return simpleAddresses;
    }

	/**
	 * Starts the speech recognizer; its reply arrives in onActivityResult under REQUEST_OK.
	 */
	@Override
	public void onClick(View v) {
		System.out.println("enter voiceToText");
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Joins language and country with no separator, e.g. "en" and "CA" give "enCA".
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, Locale.getDefault().getLanguage()+Locale.getDefault().getCountry() );
		try{
			startActivityForResult(i, REQUEST_OK);
		}
		catch (Exception e) {
			// Any failure to start the recognizer, such as no app handling the intent, shows this
			// toast.
			Toast.makeText(this, "Error initializing speech to text engine.", Toast.LENGTH_LONG).show();
		}
    }
	
	/**
	 * Hides the request list and its close button, and empties list and adapter together so
	 * positions stay aligned.
	 */
	public void closeList(View v){
		activeRequestsView.setVisibility(View.GONE);
		closeActiveRequestsView.setVisibility(View.GONE);
		simpleAddresses.clear();
		requestViewAdapter.clear();
		requestViewAdapter.notifyDataSetChanged();
	}
	
    @Override
    protected void onActivityResult(int req_code, int res_code, Intent data) {
	    System.out.println("enter onActivityResult");
		super.onActivityResult(req_code, res_code, data);
        if ((req_code == REQUEST_OK) && (res_code == RESULT_OK)) 
        {
        	// Only the first recognized phrase is used.
        	ArrayList thingsYouSaid = data.getStringArrayListExtra(
        	    RecognizerIntent.EXTRA_RESULTS);
        	System.out.println("thingsYouSaid: " + thingsYouSaid.get(0));
        	
            EditText nasNumberField = (EditText) findViewById(R.id.inputNASnumber);
            EditText addressField = (EditText) findViewById(R.id.inputAutoAddress);
            // The NAS field wins when it has focus; if neither field has focus the phrase is
            // dropped.
            if(nasNumberField.isFocused()){
            	nasNumberField.setText((String) thingsYouSaid.get(0));	
            }else if(addressField.isFocused()){
            	addressField.setText((String) thingsYouSaid.get(0));
            }
        }
    }
    
    /**
     * Adds to the request list every active request whose status belongs to the tapped button.
     * Rows are appended to what the list already shows; closeList or onResume empties it.
     */
    public void showFilteredRequests(View v){
    	try {
    		String selectedStatus = "";
			// These groups match the counts updateButton sums for each button, so a change to one
			// needs the same change to the other.
			switch (v.getId()) {
			case R.id.newStatusButton:
				selectedStatus = "New,Rejected,Resubmitted";
				break;
			case R.id.creditPendingStatusButton:
				selectedStatus = "Credit Pending,Missing Payment";
				break;
			case R.id.appointmentStatusButton2:
				selectedStatus = "Appointment";
				break;
			case R.id.acceptedStatusButton:
				selectedStatus = "Accepted";
				break;
			case R.id.appointmentStatusButton:
				selectedStatus = "Appointment";
				break;
			case R.id.qcConditionStatusButton:
				selectedStatus = "QC Condition";
				break;
			case R.id.completedStatusButton:
				selectedStatus = "Appraisal Submitted,QC Complete,QC Review,QC Condition,Solutions Under Review,Under Review";
				break;
			case R.id.underReviewStatusButton:
				selectedStatus = "Client Condition,Client Conditions Pending,Client Conditions Reviewed,Client Conditions Under Review,Pending";
				break;
			// An unknown button leaves the list empty, and ",," matches no non-empty status; the
			// list still opens.
			default:
				break;
			}
			// Active requests carry no coordinates, so each entry gets 0, 0.
			Double lng = 0d, lat = 0d;
			// Shown before the loop, so the list opens even when no request matches.
			activeRequestsView.setVisibility(View.VISIBLE);
			closeActiveRequestsView.setVisibility(View.VISIBLE);
			if(activeRequests!=null && activeRequests.length()>0){
				for (int i = 0; i < activeRequests.length(); i++) {
					// org.json getString throws JSONException for a missing key, so an entry
					// missing a key read below is logged by the catch and skipped, and the loop
					// goes on.
					try {
						// The status must equal a whole entry of the comma-joined list, so
						// "Pending" is listed under the client-condition button alone, which counts it.
						if(activeRequests.getJSONObject(i).getString("appraiserStatus")==null || (","+selectedStatus+",").contains(","+activeRequests.getJSONObject(i).getString("appraiserStatus")+",")){
							String address=activeRequests.getJSONObject(i).getString("propertyAddress") != null? activeRequests.getJSONObject(i).getString("propertyAddress")
									     :
									     ", "+activeRequests.getJSONObject(i).getString("city") != null ? activeRequests.getJSONObject(i).getString("city") 
									     :
									     ", "+activeRequests.getJSONObject(i).getString("provinceOrState") != null ? activeRequests.getJSONObject(i).getString("provinceOrState")
									    :		""
									;
							String nasNbr = activeRequests.getJSONObject(i).getString("nasNbr") != null ? activeRequests.getJSONObject(i).getString("nasNbr") : "0";
							SimpleAddress sa = new SimpleAddress(address, lat,lng, nasNbr);
							sa.setApplicant(activeRequests.getJSONObject(i).getString("applicantName") != null ? activeRequests.getJSONObject(i).getString("applicantName") : "");
							sa.setClientRefNbr(activeRequests.getJSONObject(i).getString("clientRefNbr") != null ? activeRequests.getJSONObject(i).getString("clientRefNbr") : "");
							// The adapter appends, so this entry takes the adapter's next row and
							// simpleAddresses.get(pos) in the click handler returns it.
							simpleAddresses.add(requestViewAdapter.getCount(),sa); // temporary list
							// Row text: applicant name, address, NAS number and client reference
							// number, joined by newlines.
							requestViewAdapter.add(activeRequests.getJSONObject(i).getString("applicantName")+"\n"+address+"\n"+nasNbr+"\n"+activeRequests.getJSONObject(i).getString("clientRefNbr"));
						}
					}
					catch (Exception e){ 
						Log.e("Search", e.getMessage());
						try{
							Log.e("Active Request", activeRequests.getJSONObject(i).getString("nasNbr")+ " can not be displayed.");
						}catch(Exception e2){}
					}
			
				}
				// One redraw for the whole batch, since notify-on-change is off.
				requestViewAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}	
    }
    
	// Updates the status that shows on the Button
	private void initButtons(){
		// All eight status buttons get their label and zero, visible or not, so hidden ones are
		// ready if updateButtonView shows them.
		Button button;
		button = (Button) findViewById(R.id.newStatusButton);
		button.setText(getString(R.string.nas_status_new) + "\n" + "0");
		
		button = (Button) findViewById(R.id.acceptedStatusButton);
		button.setText(getString(R.string.nas_status_accepted) + "\n" + "0");
		
		button = (Button) findViewById(R.id.appointmentStatusButton);
		button.setText(getString(R.string.nas_status_appointment) + "\n" + "0");
		
		button = (Button) findViewById(R.id.appointmentStatusButton2);
		button.setText(getString(R.string.nas_status_appointment) + "\n" + "0");
		
		button = (Button) findViewById(R.id.creditPendingStatusButton);
		button.setText(getString(R.string.nas_status_creditpending) + "\n" + "0");
		
		button = (Button) findViewById(R.id.completedStatusButton);
		button.setText(getString(R.string.nas_status_qcreview) + "\n" + "0");
		
		button = (Button) findViewById(R.id.underReviewStatusButton);
		button.setText(getString(R.string.nas_status_client_condition) + "\n" + "0");
		
		button = (Button) findViewById(R.id.qcConditionStatusButton);
		button.setText(getString(R.string.nas_status_qccondition) + "\n" + "0");

	}
	/**
	 * Writes each button's count from the summary object. A missing key counts as "0", and grouped
	 * buttons show the sum of their statuses.
	 */
	private void updateButton(JSONObject obj) {
		String number;
		Button button;
		List<String> numberstring;
		try {
			numberstring = new ArrayList<String>();
			int sum=0;

			button = (Button) findViewById(R.id.newStatusButton);
			// E.g. New 3, Rejected 1 and no Resubmitted key give "3", "1", "0", so the button
			// shows 4.
			numberstring.add(obj.get("New") == null ? "0" :  obj.get("New") +  ""); 
			numberstring.add(obj.get("Rejected") == null ? "0" :  obj.get("Rejected") +  ""); 
			numberstring.add(obj.get("Resubmitted") == null ? "0" :  obj.get("Resubmitted") +  "");
			for (String string : numberstring) {
				// Integer.valueOf throws for a non-integer such as "2.5"; the catch then sets
				// every button back to zero.
				sum+= Integer.valueOf(string);
			}
        	number = Integer.toString(sum);
			button.setText(getString(R.string.nas_status_new) + "\n" +number);

			sum=0;numberstring.clear();
			button = (Button) findViewById(R.id.acceptedStatusButton);
			// Single-status buttons show the value's text as it is, without parsing it.
			number = obj.get("Accepted") == null ? "0" :  obj.get("Accepted") +  ""; 
			button.setText(getString(R.string.nas_status_accepted) + "\n" + number);

			button = (Button) findViewById(R.id.appointmentStatusButton);
			number = obj.get("Appointment") == null ? "0" :  obj.get("Appointment") +  ""; 
			button.setText(getString(R.string.nas_status_appointment) + "\n" + number);
			
			button = (Button) findViewById(R.id.appointmentStatusButton2);
			// Both appointment buttons show the same count; updateButtonView shows only one of
			// them.
			number = obj.get("Appointment") == null ? "0" :  obj.get("Appointment") +  ""; 
			button.setText(getString(R.string.nas_status_appointment) + "\n" + number);
			
			button = (Button) findViewById(R.id.qcConditionStatusButton);
			// QC Condition is shown here and also counted in the completed sum below.
			number = obj.get("QC Condition") == null ? "0" :  obj.get("QC Condition") +  ""; 
			button.setText(getString(R.string.nas_status_qccondition) + "\n" + number);
			
			// sum and the list were cleared before Accepted and have not been used since, so this
			// total holds only these two statuses.
			button = (Button) findViewById(R.id.creditPendingStatusButton);
			numberstring.add(obj.get("Credit Pending") == null ? "0" :  obj.get("Credit Pending") +  ""); 
			numberstring.add(obj.get("Missing Payment") == null ? "0" :  obj.get("Missing Payment") +  "");
			for (String string : numberstring) {
				sum+= Integer.valueOf(string);
			}
        	number = Integer.toString(sum);
			button.setText(getString(R.string.nas_status_creditpending) + "\n" + number);


			sum=0;numberstring.clear();
			button = (Button) findViewById(R.id.completedStatusButton);
			// The completed button totals six statuses, QC Condition among them.
			numberstring.add(obj.get("QC Review") == null ? "0" :  obj.get("QC Review") +  ""); 
			numberstring.add(obj.get("Appraisal Submitted") == null ? "0" :  obj.get("Appraisal Submitted") +  ""); 
			numberstring.add(obj.get("QC Complete") == null ? "0" :  obj.get("QC Complete") +  ""); 
			numberstring.add(obj.get("QC Condition") == null ? "0" :  obj.get("QC Condition") +  ""); 
			numberstring.add(obj.get("Solutions Under Review") == null ? "0" :  obj.get("Solutions Under Review") +  ""); 
			numberstring.add(obj.get("Under Review") == null ? "0" :  obj.get("Under Review") +  ""); 
			for (String string : numberstring) {
				sum+= Integer.valueOf(string);
			}
        	number = Integer.toString(sum);
			button.setText(getString(R.string.nas_status_qcreview) + "\n" + number);
			

			sum=0;numberstring.clear();
			button = (Button) findViewById(R.id.underReviewStatusButton);
			// Includes plain "Pending", which showFilteredRequests lists under this button too.
			numberstring.add(obj.get("Client Condition") == null ? "0" :  obj.get("Client Condition") +  ""); 
			numberstring.add(obj.get("Client Conditions Pending") == null ? "0" :  obj.get("Client Conditions Pending") +  ""); 
			numberstring.add(obj.get("Client Conditions Reviewed") == null ? "0" :  obj.get("Client Conditions Reviewed") +  ""); 
			numberstring.add(obj.get("Client Conditions Under Review") == null ? "0" :  obj.get("Client Conditions Under Review") +  ""); 
			numberstring.add(obj.get("Pending") == null ? "0" :  obj.get("Pending") +  ""); 
			for (String string : numberstring) {
				sum+= Integer.valueOf(string);
			}
        	number = Integer.toString(sum);
        	numberstring.clear();
			button.setText(getString(R.string.nas_status_client_condition) + "\n" + number);
			
		} catch (Exception e) {
			// Any failure sets all eight buttons to zero, including those already updated before
			// it.
			button = (Button) findViewById(R.id.newStatusButton);
			button.setText(getString(R.string.nas_status_new) + "\n" + "0");
			
			button = (Button) findViewById(R.id.acceptedStatusButton);
			button.setText(getString(R.string.nas_status_accepted) + "\n" + "0");
			
			button = (Button) findViewById(R.id.appointmentStatusButton);
			button.setText(getString(R.string.nas_status_appointment) + "\n" + "0");
			
			button = (Button) findViewById(R.id.appointmentStatusButton2);
			button.setText(getString(R.string.nas_status_appointment) + "\n" + "0");
			
			button = (Button) findViewById(R.id.creditPendingStatusButton);
			button.setText(getString(R.string.nas_status_creditpending) + "\n" + "0");
			
			button = (Button) findViewById(R.id.completedStatusButton);
			button.setText(getString(R.string.nas_status_qcreview) + "\n" + "0");
			
			button = (Button) findViewById(R.id.underReviewStatusButton);
			button.setText(getString(R.string.nas_status_client_condition) + "\n" + "0");
			
			button = (Button) findViewById(R.id.qcConditionStatusButton);
			button.setText(getString(R.string.nas_status_qccondition) + "\n" + "0");
		}
	}
	/**
	 * Shows the appraiser set when true and the other set when false. The New and Accepted buttons
	 * keep their layout visibility either way.
	 */
	private void updateButtonView(boolean isAppraiser){
		Button button;

		button = (Button) findViewById(R.id.completedStatusButton);
		button.setVisibility(isAppraiser ? View.GONE : View.VISIBLE);
		
		button = (Button) findViewById(R.id.creditPendingStatusButton);
		button.setVisibility(isAppraiser ? View.GONE : View.VISIBLE);
		
		button = (Button) findViewById(R.id.underReviewStatusButton);
		button.setVisibility(isAppraiser ? View.GONE : View.VISIBLE);

		button = (Button) findViewById(R.id.appointmentStatusButton);
		button.setVisibility(isAppraiser ? View.GONE : View.VISIBLE);
		
		button = (Button) findViewById(R.id.appointmentStatusButton2);
		// The appraiser set uses this second appointment button instead of
		// appointmentStatusButton.
		button.setVisibility(isAppraiser ? View.VISIBLE : View.GONE);

		button = (Button) findViewById(R.id.qcConditionStatusButton);
		button.setVisibility(isAppraiser ? View.VISIBLE : View.GONE);
	}
	/**
	 * Runs one address search off the UI thread and, on return, replaces the dropdown rows and
	 * suggestions together.
	 */
	public class AdapterUpdaterTask extends
    AsyncTask<ServiceInput, Void, List<SimpleAddress>> {

		
private String result = "";
Services services = ServicesDetail.getInstance();

@Override
protected List<SimpleAddress> doInBackground(ServiceInput... args) {

// Only the first input is used; the filter always passes exactly one.
ServiceInput arguments = args[0];

// A SOAP 1.1 envelope wrapping the request the filter built.
SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
SoapSerializationEnvelope.VER11);
envelope.setOutputSoapObject(arguments.getRequestObject());
// Targets the current Connection URL with its message timeout, so switching environments also
// switches this search.
HttpTransportSE androidHttpTransport = new HttpTransportSE(
Connection.getInstance().getURL(), Connection.MSG_TIMEOUT);

try {
// The SOAP action is the namespace and the service name joined by "/".
androidHttpTransport.call(Connection.AppInfo.NAMESPACE.getDesc()+"/"+arguments.getServiceName(), envelope);
// The first property of the reply body holds the JSON array text that getAddressesFromText parses.
SoapObject soapResult = (SoapObject) envelope.bodyIn;

if (result != null) {
// A parse failure gives null here; onPostExecute then keeps the dropdown and its suggestions.
return getAddressesFromText(soapResult.getProperty(0).toString());
}

} catch (Exception e) {
// A network, SOAP or cast failure is logged, and null is returned below, leaving the dropdown
// unchanged.
Log.e("[Connection Task] - ", e.getMessage());
}

return null;

}

@Override
protected void onPostExecute(List<SimpleAddress> simpleAddresses) {

// A null list counts as size 0.
int size = simpleAddresses != null ? simpleAddresses.size() : 0;

// No matches keeps the previous rows and suggestions; the dropdown is not cleared.
if (size > 0) {
// Replaced on the UI thread together with the rows, so dropdown clicks index into the rows shown.
suggestions = simpleAddresses;
adapter.clear();

for (int i = 0; i < size; i++) {

// Same four-line format as the active-request rows: applicant, address, NAS number, client
// reference.
adapter.add(simpleAddresses.get(i).getApplicant()+"\n"+simpleAddresses.get(i).getFormatted_address()+"\n"
+ simpleAddresses.get(i).getNasNbr()+"\n"+simpleAddresses.get(i).getClientRefNbr());

Log.i("ADDED", simpleAddresses.get(i).getFormatted_address());

}
adapter.notifyDataSetChanged();
// Opened here because the filter publishes nothing that would open the dropdown.
address.showDropDown();
}

super.onPostExecute(simpleAddresses);

}
}

}
