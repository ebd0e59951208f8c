/*
 * Shows a static tenanted-property comment screen with the custom logout title bar and has no
 * input handling of its own.
 */
package com.quareto.android;

import android.os.Bundle;
import android.view.Window;

public class CommentTenantedActivity extends NASActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.comment_tenanted);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
	}
}
