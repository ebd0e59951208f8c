/*
 * Offers one button per floor level and opens the matching screen inside InteriorGroup. The
 * basement button hands off to InteriorGroup.group.interiorLevelBase(). The main, second, third
 * and fourth buttons each start FormInteriorLevelRoomActivity through this activity's
 * LocalActivityManager, put the level name under FORM_LEVEL, and swap the started window's decor
 * view into the group. The public interiorLevel* methods take a View, as layout onClick handlers
 * do, and repeat those steps. The back key steps InteriorGroup back.
 */
package com.quareto.android.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quareto.android.R;

public class FormInteriorLevelActivity extends NASFormActivity {
	/**
	 * Intent extra key that carries the level name to the room screen. The values sent here are
	 * "main", "second", "third" and "fourth".
	 */
	public static final String FORM_LEVEL = "com.nas.android.FORMLEVEL";
	private Button interiorLevelBasement, interiorLevelMain, interiorLevelSecond, interiorLevelThird, interiorLevelFourth;
	
	@Override
	public void onResume() {
		// Only the timeout is reset on resume. This screen reads no form data, so nothing is
		// reloaded.
		super.onResume();
        this.setupLongTimeout();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated with the parent activity as context, so this screen has to run as a child of a
		// hosting activity.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.form_interior_level, null);
		this.setContentView(viewToLoad);
		
		interiorLevelBasement = (Button) findViewById(R.id.interiorLevelBasement);
		interiorLevelMain = (Button) findViewById(R.id.interiorLevelMain);
		interiorLevelSecond = (Button) findViewById(R.id.interiorLevelSecond);
		interiorLevelThird = (Button) findViewById(R.id.interiorLevelThird);
		interiorLevelFourth = (Button) findViewById(R.id.interiorLevelFourth);
		
		// Listeners are wired only after all five buttons have been looked up.
		this.createListeners();
		
	}
	
	private void createListeners(){
		interiorLevelBasement.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				InteriorGroup.group.interiorLevelBase();
			}			
		});
		
		interiorLevelMain.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {										
				// One room activity class serves every level, and only the FORM_LEVEL value tells
				// them apart. The decor view of the started window becomes InteriorGroup's visible
				// content.
				Intent intent =	new Intent(FormInteriorLevelActivity.this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(FORM_LEVEL, "main");
				Window window = FormInteriorLevelActivity.this.getLocalActivityManager().startActivity("FormInteriorLevelRoomActivity", intent);
				View tabview = window.getDecorView();
				InteriorGroup.group.replaceView(tabview);
			}			
		});
		
		interiorLevelSecond.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {										
				Intent intent =	new Intent(FormInteriorLevelActivity.this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(FORM_LEVEL, "second");
				Window window = FormInteriorLevelActivity.this.getLocalActivityManager().startActivity("FormInteriorLevelSecondActivity", intent);
				View tabview = window.getDecorView();
				InteriorGroup.group.replaceView(tabview);
			}			
		});
		
		interiorLevelThird.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {										
				Intent intent =	new Intent(FormInteriorLevelActivity.this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(FORM_LEVEL, "third");
				Window window = FormInteriorLevelActivity.this.getLocalActivityManager().startActivity("FormInteriorLevelThirdActivity", intent);
				View tabview = window.getDecorView();
				InteriorGroup.group.replaceView(tabview);
			}			
		});
		
		interiorLevelFourth.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {										
				Intent intent =	new Intent(FormInteriorLevelActivity.this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(FORM_LEVEL, "fourth");
				Window window = FormInteriorLevelActivity.this.getLocalActivityManager().startActivity("FormInteriorLevelFourthActivity", intent);
				View tabview = window.getDecorView();
				InteriorGroup.group.replaceView(tabview);
			}			
		});
	}
	
	public void interiorLevelBasement(View view){
		// Unlike the other level methods, this one starts its screen through InteriorGroup.group's
		// LocalActivityManager, and it sends no FORM_LEVEL extra.
		Intent intent =	new Intent(this, FormInteriorLevelBasementActivity.class);
		View tabview = InteriorGroup.group.getLocalActivityManager()
		.startActivity("FormInteriorLevelBasementActivity", 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		InteriorGroup.group.replaceView(tabview);
	}
	
	public void interiorLevelMain(View view){
		// Uses this activity's own manager and the inherited replaceView, not
		// InteriorGroup.group.replaceView as the button listeners do.
		Intent intent =	new Intent(this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(FORM_LEVEL, "main");
		Window window = getLocalActivityManager().startActivity("FormInteriorLevelMainActivity", intent);
		
		View tabview = window.getDecorView();
		replaceView(tabview);
	}
	
	public void interiorLevelSecond(View view){
		Intent intent =	new Intent(this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(FORM_LEVEL, "second");
		Window window = getLocalActivityManager().startActivity("FormInteriorLevelSecondActivity", intent);
		View tabview = window.getDecorView();
		replaceView(tabview);
	}
	
	public void interiorLevelThird(View view){
		Intent intent =	new Intent(this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(FORM_LEVEL, "third");
		Window window = getLocalActivityManager().startActivity("FormInteriorLevelSecondActivity", intent);
		View tabview = window.getDecorView();
		replaceView(tabview);
	}
	
	public void interiorLevelFourth(View view){
		Intent intent =	new Intent(this, FormInteriorLevelRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(FORM_LEVEL, "fourth");
		Window window = getLocalActivityManager().startActivity("FormInteriorLevelSecondActivity", intent);
		View tabview = window.getDecorView();
		replaceView(tabview);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyConsumed = false;
		
		// Back steps back inside InteriorGroup. It returns true so the default back handling is
		// skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The timeout is reset before leaving, the same way onResume resets it.
			this.setupLongTimeout();
			InteriorGroup.group.back();
			isKeyConsumed = true;
		} else {
			isKeyConsumed = super.onKeyDown(keyCode, event);
		}
		
		return isKeyConsumed;
	}
	
	

}
