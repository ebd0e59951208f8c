/*
 * Declares a log tag and an onTokenRefresh method whose body does nothing.
 */
package com.quareto.android.gcm;

public class MyInstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    public void onTokenRefresh() {
    }

}
