/*
 * Runs one web service call on a background thread while a progress dialog is shown. The reply's
 * markup is stripped and the remaining text is handed to the calling activity's postExecute. The
 * SOAP call mirrors Connection.send, using Connection's endpoint URL and MSG_TIMEOUT. A failed
 * call returns a localized connection-failure message, which reaches the activity like any other
 * reply.
 */
package com.quareto.android.ws;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quareto.android.INASActivity;
import com.quareto.android.R;
import com.quareto.android.util.Localization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ConnectionTask extends AsyncTask<ServiceInput, Void, String> {

	private ProgressDialog dialog = null;
	private String result = "";
	/**
	 * Only read and written through its accessors; doInBackground uses Connection's URL instead.
	 */
	private String server = Connection.AppInfo.UAT_URL.getDesc();
	private INASActivity nasActivity;
	private Activity currentActivity;
	
	public ConnectionTask(Activity activity) {
		dialog = new ProgressDialog(activity);
		// The activity must implement INASActivity, or this cast throws ClassCastException.
		nasActivity = (INASActivity) activity;
		currentActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage(Localization.Message.TEXT.getDesc(Localization.Message.CONNECTING));
		dialog.show();
	}

	@Override
	protected String doInBackground(ServiceInput... args) {
		// Only the first ServiceInput is used; any others are ignored.
		ServiceInput arguments = args[0];

		//this is the actual part that will call the webservice
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// Set output SOAP object
		envelope.setOutputSoapObject(arguments.getRequestObject());

		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(Connection.getInstance().getURL(), Connection.MSG_TIMEOUT);

		try {
			// Invoke web service
			androidHttpTransport.call(Connection.AppInfo.NAMESPACE.getDesc() +"/" +arguments.getServiceName(), envelope);
			SoapObject soapResult = (SoapObject)envelope.bodyIn;
			return soapResult!=null ? soapResult.getProperty(0).toString() : "";
		} catch (Exception e) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Log.e("[Connection Task] - ", String.valueOf(e.getMessage()));
		}
		return currentActivity.getString(R.string.serverConnectionFail);
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	@Override
	protected void onPostExecute(String res) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}		
		
		if (!TextUtils.isEmpty(res)) {
			// Entities are removed first, then self-closing tags, then any remaining tags. For
			// example, "<a/>x<b>y</b>&amp;" becomes "xy".
			res = res.replaceAll("&.*?;", "");
			res = res.replaceAll("<.*? */>", "");
			res = res.replaceAll("<.*?>", "");
			// An empty reply never reaches the activity.
			nasActivity.postExecute(res);
		}
	}

}
