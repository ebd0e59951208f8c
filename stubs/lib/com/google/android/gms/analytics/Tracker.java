/*
 * Stand-in for Google Analytics' Tracker (Play services are served by no registry): sends no hit
 * anywhere, it writes each hit to the log under the tag "Analytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", hit.get("&t") + ": " + screenName);
	}
}
