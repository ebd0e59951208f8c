/*
 * Base activity group with its own 30 minute inactivity timeout and a stack of views that it shows
 * one at a time. Touches, swipe callbacks and onResume restart the timer, and onPause and
 * onDestroy cancel it. When the timer fires, the app returns to NASAndroidActivity. The timer
 * fields and the view history are static, so all instances share them, and they are separate from
 * the timer in NASActivity.
 */
package com.quareto.android;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The parent Activity Group for the NAS application
 * 
 *
 */
public class NASActivityGroup extends ActivityGroup implements
		OnTouchListener {
	private static LongTimeoutTask longTimeoutTask;
	private static Timer longTimer = null;
	private long timeoutperiod = 30 * 60 * 1000l;// 30mins
	/**
	 * A static list, so views pushed by replaceView survive across group instances until
	 * clearHistory is called.
	 */
	private static ArrayList<View> history = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		setupLongTimeout();
	}

	/**
	 * Killing first nulls longTimer, so each call starts a new full 1,800,000 ms period instead of
	 * stacking timers.
	 */
	public synchronized void setupLongTimeout() {
		Log.d("NASActivity", "reset form timer");
		killTimeout();
		if (longTimer == null) {
			longTimer = new Timer();
			longTimeoutTask = new LongTimeoutTask();
			longTimer.schedule(longTimeoutTask, timeoutperiod);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent me) {
		setupLongTimeout();
		return super.onTouchEvent(me);
	}

	/* Logout button */
	public void logout(final View view) {
		final INASMsgDialog msg = NASMsgDialog.getInstance();
		msg.logout(this);
	}

	/**
	 * Returns true only for down and up, the two actions that restart the timer.
	 */
	public boolean onTouch(final View v, final MotionEvent event) {
		Log.d("NASActivity", "Form onTouch");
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

	public void killTimeout() {
		Log.d("NASActivity", "[Form Timeout] - terminated");
		try {
			if (longTimer != null) {
				longTimer.cancel();
				longTimer = null;
			}
			if (longTimeoutTask != null) {
				longTimeoutTask.cancel();
				longTimeoutTask = null;
			}
		} catch (Exception e) {
			Log.d("NASActivity", "timmer reset");
		}
	}

	class LongTimeoutTask extends TimerTask {
		public void run() {
			final Intent intent = new Intent(NASActivityGroup.this,
					NASAndroidActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear all
																	// activities
																	// between
																	// home and
																	// here
			startActivity(intent);
			// Cancelling from inside its own task lets the timer thread end after this run.
			killTimeout();
		}
	}

	/**
	 * The newest view becomes the last element, which is the one removeHistory drops.
	 */
	public void replaceView(View v) {
		history.add(v);
		System.out.println("add view: " + v + " " + history.size());
		setContentView(v);
	}

	public ArrayList<View> getHistory() {
		return history;
	}

	public void removeHistory() {
		// history must not be empty: on an empty list, size() - 1 is -1 and remove throws
		// IndexOutOfBoundsException. Only the entry is dropped, and the content view shown stays
		// as it is.
		history.remove(history.size() - 1);
		System.out.println("removeHistory size: " + history.size());
	}
	
	public void clearHistory(){
		history.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		killTimeout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause means the timeout counts only while the group is in the foreground,
		// and onResume starts it again.
		try {
			killTimeout();
		} catch (Exception e) {
		}
	}
}
