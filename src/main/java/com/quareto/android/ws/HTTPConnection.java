/*
 * Geocodes one address on a background thread while a progress dialog is shown. setAddress must be
 * called before execute, because doInBackground ignores its ServiceInput arguments and reads only
 * the stored address. The request is an HTTP POST to a geocoding JSON endpoint whose host comes
 * from the geocode.url property, defaulting to maps.googleapis.com. The raw reply text goes to the
 * activity's postExecute.
 */
package com.quareto.android.ws;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quareto.android.INASActivity;
import com.quareto.android.util.Localization;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPConnection extends AsyncTask<ServiceInput, Void, String> {

	private ProgressDialog dialog = null;
	/**
	 * Defaults to empty, so without setAddress the request is sent with an empty address
	 * parameter.
	 */
	private String address = "";
	private INASActivity nasActivity;

	public HTTPConnection(Activity activity) {
	    dialog = new ProgressDialog(activity);
	    nasActivity = (INASActivity) activity;
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(Localization.Message.TEXT.getDesc(Localization.Message.CONNECTING));
		dialog.show();
	}

	@Override
	protected String doInBackground(ServiceInput... args) {

		// Making HTTP request
		StringBuilder stringBuilder = new StringBuilder();

	    try {

	    	// Only spaces are encoded, for example "12 Main St" becomes "12%20Main%20St". Other
	    	// characters are placed in the query unchanged.
	    	address = address.replaceAll(" ", "%20");    

	        System.out.println("address: "+address);

	        HttpPost httppost = new HttpPost(System.getProperty("geocode.url", "http://maps.googleapis.com") + "/maps/api/geocode/json?address=" + address + "&sensor=false");
	        HttpClient client = new DefaultHttpClient();
	        HttpResponse response;
	        stringBuilder = new StringBuilder();


	        response = client.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        InputStream stream = entity.getContent();
	        int b;
	        // Reads one byte at a time and appends each byte as a single char.
	        while ((b = stream.read()) != -1) {
	            stringBuilder.append((char) b);
	        }
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

		// After a protocol or I/O error, whatever was read so far is returned. An empty string
		// means the activity is not called.
		return stringBuilder.toString();
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	@Override
	protected void onPostExecute(String res) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}	
		

		if (!TextUtils.isEmpty(res)) {
			nasActivity.postExecute(res);
		}		
	}
}
