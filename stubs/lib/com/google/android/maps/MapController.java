/*
 * Stand-in for Google Maps v1 (the add-on library is not to be had): keeps the centre and zoom of
 * its MapView; nothing is drawn.
 */
package com.google.android.maps;

public class MapController {

	private GeoPoint center;
	private int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
