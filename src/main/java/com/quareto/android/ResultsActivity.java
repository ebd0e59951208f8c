/*
 * Builds the tabbed screen for one search result. It reads the result string from the launching
 * intent and creates eleven tabs, each hosting its own activity. That string is passed on to the
 * report, appointment, fee, comments, form and cancel tabs. Tab positions 0 to 10 follow the
 * addTab order, and all later visibility changes address tabs by those positions, so reordering
 * the addTab calls shifts every index below. Which tabs start visible depends on the user type
 * from the Services singleton and, for type A, on the service type, status and fee increase status
 * read from NASConstants.
 */
package com.quareto.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.form.ExteriorGroup;
import com.quareto.android.form.FormActivity;
import com.quareto.android.form.InteriorGroup;
import com.quareto.android.form.PhotosGroup;
import com.quareto.android.form.PropertyGroup;
import com.quareto.android.util.FeeIncreaseConstants;
import com.quareto.android.util.Localization.Message;
import com.quareto.android.util.NASConstants;
import com.quareto.android.util.UserTypeReference;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

public class ResultsActivity extends TabActivity {
	
	/**
	 * Key under which the result string is passed to the child tab activities; it differs from the
	 * key the string is read under in onCreate.
	 */
	public static final String SEARCH_RESULT = "com.nas.android.SEARCHRESULT";
	/**
	 * Raw result extra from the launching intent; null when the extra is absent, in which case no
	 * child intent receives one.
	 */
	private String result = null;
	/**
	 * The user type from this singleton decides, in onCreate and in the form back listener, which
	 * tabs show.
	 */
	private Services services = ServicesDetail.getInstance();
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Read afresh on each resume into a local that shadows the field, so the screen name uses
		// the user type current at that moment.
		Services services = ServicesDetail.getInstance();
				
		// Get a Tracker
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
	
        // The screen name is the user type's description followed by " search", e.g. a description
        // X gives "X search".
        mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc() + " search");
        // Sent on every resume, so returning to this screen from another counts as a new view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The custom title feature must be requested before setContentView, and its layout set
	    // after it; the framework rejects a feature request made once content has been set.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.results);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		
		Intent intent = getIntent();
		// Both a missing extra (null) and an empty string count as no result in the checks below.
		result = intent.getStringExtra("com.nas.android.NASRESULT");
		
	    TabHost tabHost = getTabHost();

	    // Tab for report
	    TabSpec reportspec = tabHost.newTabSpec("View");

	    	    reportspec.setIndicator(Message.TEXT.getDesc(Message.TAB_VIEW), getResources().getDrawable(R.drawable.icon_report_tab));

	    Intent reportIntent = new Intent(this, ReportActivity.class);
	    // TextUtils.isEmpty covers null and "", so a tab receives the extra only when the result
	    // is non-empty; the child activities must cope without it.
	    if (!TextUtils.isEmpty(result)) {
	    	reportIntent.putExtra(SEARCH_RESULT, result);
	    }
	    reportspec.setContent(reportIntent);
	    
	    // Tab for fee proposal
	    TabSpec feespec = tabHost.newTabSpec("Fee Increase");

	    	    feespec.setIndicator(Message.TEXT.getDesc(Message.TAB_FEE_INCREASE), getResources().getDrawable(R.drawable.icon_fee_tab));

	    Intent feeIntent = new Intent(this, FeeActivity.class);
	    if (!TextUtils.isEmpty(result)) {
	    	feeIntent.putExtra(SEARCH_RESULT, result);
	    }
	    feespec.setContent(feeIntent);

	    // Tab for appointment
	    TabSpec appointmentspec = tabHost.newTabSpec("Appointment");
	    
	    	    appointmentspec.setIndicator(Message.TEXT.getDesc(Message.TAB_APPOINTMENT), getResources().getDrawable(R.drawable.icon_appointment_tab));

	    Intent appointmentIntent = new Intent(this, AppointmentActivity.class);
	    if (!TextUtils.isEmpty(result)) {
	    	appointmentIntent.putExtra(SEARCH_RESULT, result);
	    }
	    appointmentspec.setContent(appointmentIntent);

	    // Tab for Comments
	    TabSpec commentsspec = tabHost.newTabSpec("Comments");
	    
	    	    commentsspec.setIndicator(Message.TEXT.getDesc(Message.TAB_COMMENTS), getResources().getDrawable(R.drawable.icon_comments_tab));

	    Intent commentsIntent = new Intent(this, CommentsActivity.class);
	    if (!TextUtils.isEmpty(result)) {
	    	commentsIntent.putExtra(SEARCH_RESULT, result);
	    }
	    commentsspec.setContent(commentsIntent);

	    // Tab for Form
	    TabSpec formspec = tabHost.newTabSpec("Form");
	    
	    	    formspec.setIndicator(Message.TEXT.getDesc(Message.TAB_FORM), getResources().getDrawable(R.drawable.icon_form_tab));

	    Intent formIntent = new Intent(this, FormActivity.class);
	    if (!TextUtils.isEmpty(result)) {
	    	formIntent.putExtra(SEARCH_RESULT, result);
	    }
	    formspec.setContent(formIntent);
	  
        // The four form section tabs and the form back tab open with a bare intent and get no
        // result extra.
        Intent propertyIntent = new Intent(this, PropertyGroup.class);
	    TabSpec propertyInfospec = tabHost.newTabSpec("Property")
	    .setIndicator(Message.TEXT.getDesc(Message.TAB_PROPERTY_INFO), getResources().getDrawable(R.drawable.icon_form_property_tab))
	    .setContent(propertyIntent);
	    
	    Intent exteriorIntent = new Intent(this, ExteriorGroup.class);
	    TabSpec exteriorspec = tabHost.newTabSpec("Exterior")
	    .setIndicator(Message.TEXT.getDesc(Message.TAB_EXTERIOR), getResources().getDrawable(R.drawable.icon_form_exterior_tab))
	    .setContent(exteriorIntent);

	    Intent interiorIntent = new Intent(this, InteriorGroup.class);
	    TabSpec interiorspec = tabHost.newTabSpec("Interior")
	    .setIndicator(Message.TEXT.getDesc(Message.TAB_INTERIOR), getResources().getDrawable(R.drawable.icon_form_interior_tab))
	    .setContent(interiorIntent);
	    
	    Intent photoIntent = new Intent(this, PhotosGroup.class);
	    TabSpec photospec = tabHost.newTabSpec("Photo")
	    .setIndicator(Message.TEXT.getDesc(Message.TAB_PHOTO), getResources().getDrawable(R.drawable.icon_form_photos_tab))
	    .setContent(photoIntent);
	    
	    // A second FormActivity tab with the same "Form" tag but no extra; it ends up at index 9
	    // and is the way back from the section tabs.
	    TabSpec formBackspec = tabHost.newTabSpec("Form");
	    
	    formBackspec.setIndicator(Message.TEXT.getDesc(Message.TAB_FORM), getResources().getDrawable(R.drawable.icon_form_tab));

	    Intent formBackIntent = new Intent(this, FormActivity.class);
	    
	    formBackspec.setContent(formBackIntent);
	    
	    // Cancel Request
	    TabSpec cancelRequestspec = tabHost.newTabSpec("Cancel");
	    
	    cancelRequestspec.setIndicator(Message.TEXT.getDesc(Message.TAB_CANCEL_REQUEST), getResources().getDrawable(R.drawable.icon_cancel_request_tab));

	    Intent cancelRequestIntent = new Intent(this, CancelRequestActivity.class);
	    if (!TextUtils.isEmpty(result)) {
	    	cancelRequestIntent.putExtra(SEARCH_RESULT, result);
	    }
	    
	    cancelRequestspec.setContent(cancelRequestIntent);
	    
	    // Add the tabs to the TabHost
	    tabHost.addTab(reportspec);
	    // The add order, not the creation order, fixes the indices: report 0, appointment 1, fee
	    // 2, comments 3, form 4, property 5, exterior 6, interior 7, photo 8, form back 9, cancel
	    // 10.
	    tabHost.addTab(appointmentspec);
	    tabHost.addTab(feespec);
	    tabHost.addTab(commentsspec);
	    tabHost.addTab(formspec);
	    tabHost.addTab(propertyInfospec);
	    tabHost.addTab(exteriorspec);
	    tabHost.addTab(interiorspec);
	    tabHost.addTab(photospec);
	    tabHost.addTab(formBackspec);
	    tabHost.addTab(cancelRequestspec);
	    
	    // Every indicator gets the same background; these getChildAt indices exist only once all
	    // eleven tabs above have been added.
	    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(4).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(5).setBackgroundResource(R.drawable.tab_indicator);	    
	    tabHost.getTabWidget().getChildAt(6).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(7).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(8).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(9).setBackgroundResource(R.drawable.tab_indicator);
	    tabHost.getTabWidget().getChildAt(10).setBackgroundResource(R.drawable.tab_indicator);
	    
	    // Leaving the form sections restores the main tabs and shows the form tab
	    tabHost.getTabWidget().getChildAt(9).setOnClickListener(new OnClickListener(){
			// Setting this listener replaces the tab widget's own click handling for index 9, so a
			// tap never selects the form back tab itself; the handler selects index 4 instead,
			// whose FormActivity was built with the result extra.
			@Override
			public void onClick(View v) {
				// Shows tabs 0 to 4, and cancel except for type A as onCreate does, and hides the
				// sections and this tab itself. Tabs 1, 2 and 4 all show for any user whose form tab
				// led here.
				tabHost.getTabWidget().getChildAt(0).setVisibility(View.VISIBLE);
				tabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
				tabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
				tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
				tabHost.getTabWidget().getChildAt(4).setVisibility(View.VISIBLE);
				tabHost.getTabWidget().getChildAt(5).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(6).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(7).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(8).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(9).setVisibility(View.GONE);
				// Repeats the onCreate rule for the cancel tab: gone for type A in every case,
				// visible for every other type.
				tabHost.getTabWidget().getChildAt(10).setVisibility("A".equalsIgnoreCase(services.getUserType()) ? View.GONE : View.VISIBLE);
				// Tab 4 was made visible just above, so it is selected and shown even when
				// onCreate had hidden it for this user.
				tabHost.setCurrentTab(4);
			}
		});
	    
	    // Turns off the strip drawn beneath the row of tabs.
	    tabHost.getTabWidget().setStripEnabled(false);
	    
	    // At start report, appointment, fee, comments, form and cancel show; the form's four
	    // section tabs and the form back tab begin gone.
	    tabHost.getTabWidget().getChildAt(5).setVisibility(View.GONE);
	    tabHost.getTabWidget().getChildAt(6).setVisibility(View.GONE);
	    tabHost.getTabWidget().getChildAt(7).setVisibility(View.GONE);
	    tabHost.getTabWidget().getChildAt(8).setVisibility(View.GONE);
	    tabHost.getTabWidget().getChildAt(9).setVisibility(View.GONE);
	    
	    // For type A the cancel tab goes, and the form tab stays only for a full-service request
	    // that is accepted or has an appointment, with no fee increase under way.
	    if ("A".equalsIgnoreCase(services.getUserType())) {
	    	// The NASConstants singleton supplies the current service type, status and fee
	    	// increase status; they are read only for type A.
	    	NASConstants constants = NASConstants.getInstance();
	    	
	    	tabHost.getTabWidget().getChildAt(10).setVisibility(View.GONE);
	    	
	    	// No appointment tab for drive-by or desktop services
	    	if(constants.getServiceType().contains("Drive-by") || constants.getServiceType().contains("Desktop")){
	    		// The contains checks are case-sensitive substring matches, e.g. a service type
	    		// that has "drive-by" only in lower case keeps the appointment tab.
	    		tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
	    	}
	    	
	    	// Unlike the contains checks above, this needs the whole value to equal "Full-Service"
	    	// ignoring case; any longer or different value hides the form tab.
	    	if(!constants.getServiceType().equalsIgnoreCase("Full-Service")){
	    		tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
	    	}
	    	
	    	// Statuses are compared case-insensitively with string resources, and the form tab
	    	// survives only if the status equals the accepted or the appointment text. Each of the
	    	// three checks on tab 4 hides it alone, so a Full-Service request with accepted status
	    	// still loses the form tab when the fee increase status matches.
	    	if(!getString(R.string.nas_status_accepted).equalsIgnoreCase(constants.getStatus())&&
	    			!getString(R.string.nas_status_appointment).equalsIgnoreCase(constants.getStatus())){
	    		tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
	    	}
	    	
	    	// Hide the form tab while the fee increase status matches
	    	if(FeeIncreaseConstants.Status.isMatch(constants.getFeeIncreaseStatus())){
	    		tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
	    	}
	    }
	    
	    // Hide the appointment, fee and form tabs for these user types
	    else if ("C".equalsIgnoreCase(services.getUserType()) ||
	    		"S".equalsIgnoreCase(services.getUserType()) ||
	    		"B".equalsIgnoreCase(services.getUserType())) {
	    	// Types C, S and B keep report, comments and cancel; any type other than A, C, S or B
	    	// keeps tabs 0 to 4 and cancel as set above.
	    	tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
	    	tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
	    	tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);

	    }
	    
	}
	
	/**
	 * Public with a single View parameter, the form a layout's android:onClick can bind to; it
	 * hands this activity to the dialog singleton, which carries out the logout.
	 */
	public void logout(View v) {
    	INASMsgDialog msg = NASMsgDialog.getInstance();
		msg.logout(this);
	}
}
