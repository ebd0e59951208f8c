/*
 * Stand-in for GCM's GcmListenerService (Play services are served by no registry): a Service whose
 * onMessageReceived a push delivery calls; nothing here receives pushes.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
