/*
 * Base activity that enforces an inactivity timeout and, once setupAutosave is called, a periodic
 * auto save of a form. Each touch, swipe callback and onResume restarts one 30 minute timer. When
 * that timer fires, the app returns to NASAndroidActivity and both timers are cancelled. The
 * timers and their tasks are static, so all NASActivity instances share one timeout and one auto
 * save, and any instance's kill methods or onDestroy stop them for all. It also switches form
 * controls between online and offline layouts and reports whether a network is connected.
 */
package com.quareto.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.form.FormActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The parent Activity for the NAS application
 * 
 *
 */
public class NASActivity extends Activity implements OnTouchListener {
	private static LongTimeoutTask longTimeoutTask;
	private static AutoSaveTask autoSaveTask;
	private static Timer autoSaveTimer = null;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. The l suffix makes the product a long.
     */
    private long timeoutperiod = 30 * 60 * 1000l;// 30mins
    /**
     * 5 * 60 * 1000 = 300,000 ms, used as both the first delay and the repeat period.
     */
    private long autosaveperiod = 5 * 60 * 1000l;// 5mins
    private static Timer longTimer = null;
    /**
     * The form that AutoSaveTask submits. It stays null until setupAutosave runs.
     */
    private FormActivity activity = null;
    
    @Override
	public void onResume(){
        super.onResume();
        setupLongTimeout();
    }
    
    public synchronized void setupAutosave(FormActivity activity){
    	this.activity = activity;
    	Log.d("NASActivity", "reset Autosave");
    	// Killing first nulls autoSaveTimer, so the check below normally passes. Each call
    	// therefore restarts the 5 minute count instead of adding a second schedule.
    	killAutoSave();
    	if (autoSaveTimer == null){
    		Log.d("NASActivity", "enter scheduleAtFixedRate");
            autoSaveTimer = new Timer();
        	autoSaveTask = new AutoSaveTask();
        	// At a fixed rate, runs are timed from the first run, which comes 300,000 ms after
        	// this call.
        	autoSaveTimer.scheduleAtFixedRate(autoSaveTask, autosaveperiod, autosaveperiod);
        }
    }
    
    public synchronized void setupLongTimeout(){
    	Log.d("NASActivity", "reset timer");
    	// killTimeout cancels and nulls the shared timer, so the null check then holds and a fresh
    	// timer starts the full 30 minutes again.
    	killTimeout();
        if (longTimer == null){
            longTimer = new Timer();
        	longTimeoutTask = new LongTimeoutTask();
        	// A one-shot schedule with a single delay, unlike the repeating auto save.
        	longTimer.schedule(longTimeoutTask, timeoutperiod);
        }
    }
        
    @Override
    public boolean onTouchEvent(final MotionEvent me){
        setupLongTimeout();
        return super.onTouchEvent(me);
    }
    
    /* Logout button */
	public void logout(final View view){
		final INASMsgDialog msg = NASMsgDialog.getInstance();
		msg.logout(this);
	}
	
	public boolean onTouch(final View v, final MotionEvent event) {
		// Only down and up restart the timeout and report the event as consumed. Moves and other
		// actions return false and pass on.
		boolean consumed = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        	setupLongTimeout();
            break;

        case MotionEvent.ACTION_DOWN:
        	setupLongTimeout();
            break;

        default:
            consumed = false;
            break;
        }
        
        return consumed;
    
	}
	
	public void onRightToLeftSwipe() { 
        setupLongTimeout();
    }

	 public void onLeftToRightSwipe() { 
		 setupLongTimeout();
    }

	 public void onTopToBottomSwipe() {
		 setupLongTimeout();
	 }

    public void onBottomToTopSwipe() {
    	setupLongTimeout();
    }
    
    public void killTimeout(){
    	Log.d("NASActivity", "[Timeout] - terminated");
    	// Any exception from cancel is logged and swallowed, so the caller's reset still goes on.
    	try{
	    	if (longTimer != null){
	    		longTimer.cancel(); 
	    		longTimer = null;
	    	}
	    	if (longTimeoutTask != null){
	    		longTimeoutTask.cancel(); 
	    		longTimeoutTask = null;
	    	}
    	}catch(Exception e){
    		Log.d("NASActivity", "timmer reset");
    	}
    }
    public void killAutoSave(){
    	Log.d("NASActivity", "[Auto save] - terminated");
    	try{
	    	if (autoSaveTimer != null){
	    		autoSaveTimer.cancel(); 
	    		autoSaveTimer = null;
	    	}
	    	if (autoSaveTask != null){
	    		autoSaveTask.cancel();
	    		autoSaveTask = null;
	    	}
    	}catch(Exception e){
    		Log.d("NASActivity", "timmer reset");
    	}
    }
    
    @Override
	public void onDestroy() { 
    	super.onDestroy(); 
    	// Because the timers are static, destroying any instance also cancels a timeout or auto
    	// save started by another.
    	killTimeout();
    	killAutoSave();
    } 
    
    
    /**
     * Runs on the Timer's own thread, not the UI thread. Catching every exception, including one
     * from a null activity, stops an uncaught exception from ending the Timer thread and with it
     * the repeating schedule.
     */
    class AutoSaveTask extends TimerTask {
		public void run() {
			try{
				Log.d("[Auto] - submit", "");
				activity.submitAction();
				
			}catch(Exception e){
				// String.valueOf turns a null message into the text "null", so the log call always
				// receives a string.
				Log.e("[Auto] - error", String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * Runs once, after a full timeout period with no reset in between.
	 */
	class LongTimeoutTask extends TimerTask {
		public void run() {
			final Intent intent = new Intent(NASActivity.this, NASAndroidActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //clear all activities between home and here
			startActivity(intent);
			// Cancelling from inside the timer's own task is allowed. It also stops any further
			// auto save once the user has left the form.
			killTimeout();
			killAutoSave();
		}
	}
	
	/**
	 * These radio buttons must be in the current layout, because findViewById returns null
	 * otherwise and setVisibility would throw.
	 */
	protected void onlineMode(){
		final RadioButton btnCUSPAP = (RadioButton)findViewById(R.id.CUSPAP);	
		btnCUSPAP.setVisibility(View.VISIBLE);
		final RadioButton btnUSPAP = (RadioButton)findViewById(R.id.USPAP);	
		btnUSPAP.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the mode choices and the online and offline buttons, and shows the form sections along
	 * with submit and save.
	 */
	protected void offlineMode(){
		final RadioButton btnCUSPAP = (RadioButton)findViewById(R.id.CUSPAP);	
		btnCUSPAP.setVisibility(View.GONE);
		final RadioButton btnUSPAP = (RadioButton)findViewById(R.id.USPAP);	
		btnUSPAP.setVisibility(View.GONE);
		final Button formOnlineButton = (Button)findViewById(R.id.formOnlineButton);
		formOnlineButton.setVisibility(View.GONE);

		final Button formWorkOfflineButton = (Button)findViewById(R.id.formWorkOfflineButton);
		formWorkOfflineButton.setVisibility(View.GONE);

		final TextView itemPropertyInfo = (TextView)findViewById(R.id.itemPropertyInfo);
		itemPropertyInfo.setVisibility(View.VISIBLE);
		final TextView itemExterior = (TextView)findViewById(R.id.itemExterior);
		itemExterior.setVisibility(View.VISIBLE);
		final TextView itemInterior = (TextView)findViewById(R.id.itemInterior);
		itemInterior.setVisibility(View.VISIBLE);
		final TextView itemPhotos = (TextView)findViewById(R.id.itemPhotos);
		itemPhotos.setVisibility(View.VISIBLE);

		final Button formSubmitButton = (Button)findViewById(R.id.formSubmitButton);
		formSubmitButton.setVisibility(View.VISIBLE);
		final Button formSaveButton = (Button)findViewById(R.id.formSaveButton);
		formSaveButton.setVisibility(View.VISIBLE);

		final Button formOfflineButton = (Button)findViewById(R.id.formOfflineButton);
		formOfflineButton.setVisibility(View.GONE);
	}
	
	/**
	 * Returns true only when there is an active network that reports connected. With no active
	 * network, as in airplane mode, the result is false.
	 */
	protected boolean hasNetwork(){
		final ConnectivityManager connectivityManager = (ConnectivityManager)NASActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
	    {
	    	return true;
	    }else{
    		return false;
    	}
	}
}
