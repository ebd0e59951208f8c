/*
 * A map screen that asks for GPS updates when created, sends an HTTP request built from the
 * current form's address, and, when postExecute is given the response text, reads a latitude and
 * longitude from it, centers the map there and adds one marker. The listener moves the map to each
 * new GPS fix, but only after showMap has created the map controller. Both showMap and the
 * listener overwrite the shared point p, and onDestroy stops the GPS updates.
 */
package com.quareto.android.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.quareto.android.INASActivity;
import com.quareto.android.R;
import com.quareto.android.util.NASConstants;
import com.quareto.android.ws.HTTPConnection;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NASLocation extends MapActivity implements INASActivity {
    private NASConstants constants;
    private HTTPConnection connection;
    /**
     * Fallback position used whenever the response gives no coordinates; lat and lng are parsed
     * from it as the object is built, since field initializers run in declaration order.
     */
    private String[] coordinates= {"10.841578", "-20.39601"};
    private double lat= Double.parseDouble(coordinates[0]);
    private double lng= Double.parseDouble(coordinates[1]);
    private MapController mc;
    private GeoPoint p;
    private MapView mapView;

    //---use the LocationManager class to obtain GPS locations---
    private LocationManager lm;
    public LocationListener locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ---use the LocationManager class to obtain GPS locations---
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationListener = new MyLocationListener();

        // A minimum time of 0 and a minimum distance of 0 ask for every fix the GPS provider
        // reports.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                0,
                0,
                locationListener);

        super.onCreate(savedInstanceState);
        constants = NASConstants.getInstance();
        setContentView(R.layout.map);

        // The request address is the property address assembled from form 0 by
        // NASConstants.getFormAddress.
        connection= new HTTPConnection(this);
        connection.setAddress(constants.getFormAddress());
        connection.execute();
    }

    @Override
    protected void onDestroy() {
        // the GPS updates asked for in onCreate end with the screen
        lm.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    // ---Required method to indicate whether route information is displayed
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    private void showMap(){
        // GeoPoint takes whole microdegrees, so degrees are scaled by a million and truncated
        // toward zero, e.g. 10.841578 becomes 10841578 and -20.39601 becomes -20396010.
        p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

        mapView = (MapView)findViewById(R.id.mapView);

        mc = mapView.getController();
        mc.setCenter(p);
        mc.setZoom(16);


        List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.mapmarker);
        NASItemizedOverlay itemizedoverlay = new NASItemizedOverlay(drawable, this);
        // The marker's title is fixed and its snippet is the same form address that was sent in
        // the request.
        OverlayItem overlayitem = new OverlayItem(p, "NAS", constants.getFormAddress());
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);

    }

    /**
     * Reads results[0].geometry.location; on any JSONException the earlier values stay, and since
     * lng is assigned before lat is read, a location holding lng but no lat yields the new lng
     * with the old lat.
     */
    private void setLatLong(JSONObject jsonObject){
        try{
            lng=Double.parseDouble(((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location").getDouble("lng")+"");
            System.out.println("lng: "+lng);
            lat=Double.parseDouble(((JSONArray)jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location").getDouble("lat")+"");
            System.out.println("lat: "+lat);
        } catch (JSONException je){

        }
    }

    @Override
    public void postExecute(String result) {
        // An empty object stands in when the text does not parse, so setLatLong still runs; its
        // lookup of "results" then throws, which leaves the fallback coordinates.
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The coordinates must be set before showMap, which builds the point and the marker from
        // lat and lng.
        setLatLong(jsonObject);
        showMap();
    }

    /**
     * Only onLocationChanged acts; the provider and status callbacks are left empty.
     */
    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            p = new GeoPoint((int) (loc.getLatitude() * 1E6),
                    (int) (loc.getLongitude() * 1E6));

            if (loc != null) {
                Toast.makeText(getBaseContext(),
                        "Location : lat"+loc.getLatitude()+" Long "+loc.getLongitude(), Toast.LENGTH_SHORT).show();
            }
            // the map controller only exists once the map has been shown
            if (mc != null) {
                mc.animateTo(p);
            }

        }
        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {}
    }

}
