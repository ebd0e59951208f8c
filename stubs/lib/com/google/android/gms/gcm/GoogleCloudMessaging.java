/*
 * Stand-in for GCM's GoogleCloudMessaging (Play services are served by no registry).
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";
}
