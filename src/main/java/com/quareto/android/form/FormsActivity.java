/*
 * Builds the tabbed form screen that hosts each form section's activity group in its own tab. The
 * tab to open first arrives in the launching intent as text and must parse as an integer within
 * the tab count. Tabs are added in a fixed order, and the later styling and click wiring address
 * them by position in the tab widget: children 0 to 4 are hidden, 5 to 8 are the property,
 * exterior, interior and photo tabs, and 9 is the form tab.
 */
package com.quareto.android.form;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.quareto.android.R;
import com.quareto.android.util.Localization.Message;

public class FormsActivity extends TabActivity {
	/**
	 * Starting tab index as text, overwritten in onCreate by the intent extra.
	 */
	private String select="0";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results);
		
		Intent intent=getIntent();
		// The caller must supply this extra, because Integer.parseInt below throws
		// NumberFormatException on null or non-numeric text.
		select=intent.getStringExtra("com.nas.android.FORMCONTENT"); 

		TabHost tabHost = getTabHost();

		Intent propertyIntent = new Intent(this, PropertyGroup.class);		
		TabHost.TabSpec propertyInfospec = tabHost.newTabSpec("Property").setIndicator(
				Message.TEXT.getDesc(Message.TAB_PROPERTY_INFO), getResources().getDrawable(R.drawable.icon_form_property_tab));
		propertyInfospec.setContent(propertyIntent);

		Intent exteriorIntent = new Intent(this, ExteriorGroup.class);
		TabHost.TabSpec exteriorspec = tabHost.newTabSpec("Exterior").setIndicator(
				Message.TEXT.getDesc(Message.TAB_EXTERIOR), getResources().getDrawable(R.drawable.icon_form_exterior_tab));
		exteriorspec.setContent(exteriorIntent);
		
		Intent interiorIntent = new Intent(this, InteriorGroup.class);
		TabHost.TabSpec interiorspec = tabHost.newTabSpec("Interior").setIndicator(
				Message.TEXT.getDesc(Message.TAB_INTERIOR), getResources().getDrawable(R.drawable.icon_form_interior_tab));
		interiorspec.setContent(interiorIntent);
		
		Intent photoIntent = new Intent(this, PhotosGroup.class);
		TabHost.TabSpec photospec = tabHost.newTabSpec("Photo").setIndicator(
				Message.TEXT.getDesc(Message.TAB_PHOTO), getResources().getDrawable(R.drawable.icon_form_photos_tab));
		photospec.setContent(photoIntent);
		
		TabHost.TabSpec formBackspec = tabHost.newTabSpec("Form");
		formBackspec.setIndicator(
				Message.TEXT.getDesc(Message.TAB_FORM), getResources().getDrawable(R.drawable.icon_form_tab));
		// This tab's content is FormActivity, but the click listener set below finishes this
		// screen when the tab is tapped.
		Intent formBackIntent = new Intent(this, FormActivity.class);
		formBackspec.setContent(formBackIntent);
		
		
		
		// The order of these calls fixes the widget child indices used below: the six property
		// entries take 0 to 5, then exterior 6, interior 7, photo 8 and form 9.
		tabHost.addTab(propertyInfospec);
		tabHost.addTab(propertyInfospec);
		tabHost.addTab(propertyInfospec);
		tabHost.addTab(propertyInfospec);
		tabHost.addTab(propertyInfospec);
		tabHost.addTab(propertyInfospec);
		tabHost.addTab(exteriorspec);
		tabHost.addTab(interiorspec);
		tabHost.addTab(photospec);
		tabHost.addTab(formBackspec);
		// only the last property tab is shown
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
		tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
		tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
		tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
		tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
		
		// Only the visible tabs, indices 5 through 9, get the custom indicator background.
		tabHost.getTabWidget().getChildAt(5).setBackgroundResource(R.drawable.tab_indicator);
		tabHost.getTabWidget().getChildAt(6).setBackgroundResource(R.drawable.tab_indicator);
		tabHost.getTabWidget().getChildAt(7).setBackgroundResource(R.drawable.tab_indicator);
		tabHost.getTabWidget().getChildAt(8).setBackgroundResource(R.drawable.tab_indicator);
		tabHost.getTabWidget().getChildAt(9).setBackgroundResource(R.drawable.tab_indicator);
		
		// Replacing the form tab's click listener overrides the normal tab switch, so tapping it
		// closes this activity.
		tabHost.getTabWidget().getChildAt(9).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  
                 finish();
            }
       });
		
		
		tabHost.getTabWidget().setStripEnabled(false);
		// For example, an extra of "7" opens the interior tab and "5" opens the visible property
		// tab.
		tabHost.setCurrentTab(Integer.parseInt(select));
	}

}
