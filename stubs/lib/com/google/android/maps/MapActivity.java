/*
 * Stand-in for Google Maps v1 (the add-on library is not to be had): the activity a MapView lives
 * in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
