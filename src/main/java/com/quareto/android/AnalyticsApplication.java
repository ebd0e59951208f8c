package com.quareto.android;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application; it hands out the one Analytics tracker that all screens report to.
 */
public class AnalyticsApplication extends Application {

	private Tracker tracker;

	public synchronized Tracker getDefaultTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
