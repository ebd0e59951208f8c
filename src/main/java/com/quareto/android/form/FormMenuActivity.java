/*
 * Hosts the form screens as five tabs: property info, exterior, interior, photos and a fifth
 * "Form" tab, each starting its own activity from an Intent. The search result string received in
 * the launching intent is forwarded to the first four tabs. Which tab indicators are visible
 * depends on the user type from the Services singleton. For types "C", "S" and "B", onCreate hides
 * all five indicators and onResume then leaves them alone; for other types, onResume makes them
 * visible on every resume. Tapping the fifth indicator hides all five.
 */
package com.quareto.android.form;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import com.quareto.android.R;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.util.Localization;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

public class FormMenuActivity extends TabActivity {
        
	private TabHost tabHost;
	/**
	 * Extra key under which each of the first four tab intents carries the search result.
	 */
	public static final String SEARCH_RESULT = "com.nas.android.SEARCHRESULT";
	/**
	 * Search result read from the launching intent; null when that extra was absent.
	 */
	private String result = null;
	
	/**
	 * Source of the user type that decides which tab indicators are shown.
	 */
	private Services services = ServicesDetail.getInstance();

	
    /**
     * Runs after onCreate and on every later resume, so all five indicators become visible again
     * whatever the fifth tab's click had hidden. For types "C", "S" and "B" they stay hidden, as
     * onCreate left them.
     */
    @Override
    public void onResume(){
		super.onResume();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		if("C".equalsIgnoreCase(services.getUserType()) || "S".equalsIgnoreCase(services.getUserType()) || "B".equalsIgnoreCase(services.getUserType())){
			return;
		}
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.VISIBLE);
		tabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
		tabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
		tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
		tabHost.getTabWidget().getChildAt(4).setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_menu);
        
        result = getIntent().getStringExtra("com.nas.android.NASRESULT");        

        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        
        // 1ST TAB
        TabHost.TabSpec propertyInfospec = tabHost.newTabSpec("Property Info");
        propertyInfospec.setIndicator(Localization.Message.TEXT.getDesc(Localization.Message.TAB_PROPERTY_INFO), getResources().getDrawable(R.drawable.icon_report_tab));
        
        Intent propertyInfoIntent = new Intent(this, FormPropertyInfoActivity.class);
        // TextUtils.isEmpty is true for both null and "", so the extra is added only when a
        // non-empty result arrived. The same check guards the next three tabs.
        if(!TextUtils.isEmpty(result)){
        	propertyInfoIntent.putExtra(SEARCH_RESULT, result);
        }
        propertyInfospec.setContent(propertyInfoIntent);
        
        // 2ND TAB
        TabHost.TabSpec exteriorspec = tabHost.newTabSpec("Exterior");
        exteriorspec.setIndicator(Localization.Message.TEXT.getDesc(Localization.Message.TAB_EXTERIOR), getResources().getDrawable(R.drawable.icon_fee_tab));
        
        Intent exteriorIntent = new Intent(this, FormExteriorActivity.class);
        if(!TextUtils.isEmpty(result)){
        	exteriorIntent.putExtra(SEARCH_RESULT, result);
        }
        exteriorspec.setContent(exteriorIntent);
        
        // 3RD TAB
        TabHost.TabSpec interiorspec = tabHost.newTabSpec("Interior");        
        interiorspec.setIndicator(Localization.Message.TEXT.getDesc(Localization.Message.TAB_INTERIOR), getResources().getDrawable(R.drawable.icon_appointment_tab));
        
        Intent interiorIntent = new Intent(this, FormInteriorActivity.class);
        if(!TextUtils.isEmpty(result)){
        	interiorIntent.putExtra(SEARCH_RESULT, result);
        }
        interiorspec.setContent(interiorIntent);
        
        // 4TH TAB
        TabHost.TabSpec photospec = tabHost.newTabSpec("Photo");        
        photospec.setIndicator(Localization.Message.TEXT.getDesc(Localization.Message.TAB_PHOTO), getResources().getDrawable(R.drawable.icon_comments_tab));
        
        Intent photoIntent = new Intent(this, FormPhotosActivity.class);
        if(!TextUtils.isEmpty(result)){
        	photoIntent.putExtra(SEARCH_RESULT, result);
        }
        photospec.setContent(photoIntent);
        
        // 5TH TAB
        TabHost.TabSpec formspec = tabHost.newTabSpec("Form");        
        formspec.setIndicator(Localization.Message.TEXT.getDesc(Localization.Message.TAB_FORM), getResources().getDrawable(R.drawable.icon_form_tab));
        
        // The fifth tab's intent gets no search result extra.
        Intent formIntent = new Intent(this, FormPhotosActivity.class);
        formspec.setContent(formIntent);
        
        
        //add tab to host
        tabHost.addTab(propertyInfospec);
        tabHost.addTab(exteriorspec);
        tabHost.addTab(interiorspec);
        tabHost.addTab(photospec);
        tabHost.addTab(formspec);
     
        // getChildAt indexes follow the addTab order above, 0 for property info through 4 for the
        // fifth tab, so these calls must come after every addTab. The first four indicators get
        // the custom background; the fifth does not.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_indicator);
        tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_indicator);
        // This listener replaces the one TabWidget installs on each indicator. Tapping the fifth
        // indicator therefore runs only this code, which hides all five indicators.
        tabHost.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
				tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
				
			}
        });
        // Turns off the strip drawn under the tab indicators.
        tabHost.getTabWidget().setStripEnabled(false);
        
        // "A" hides nothing, and neither does any type other than "C", "S" or "B". Those three
        // hide every indicator, leaving the tab content with no indicators to switch tabs.
        if("A".equalsIgnoreCase(services.getUserType())){
        	// no limitation
        } else if("C".equalsIgnoreCase(services.getUserType()) || "S".equalsIgnoreCase(services.getUserType()) || "B".equalsIgnoreCase(services.getUserType())){
        	tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
    		tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
    		tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
    		tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
    		tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
        }
    }

	
	/**
	 * Has the public void (View) shape that android:onClick handlers in layouts require. It passes
	 * this activity to the logout method of the NASMsgDialog singleton.
	 */
	public void logout(View view) {
		INASMsgDialog msg = NASMsgDialog.getInstance();
		msg.logout(FormMenuActivity.this);
		
	}

}
