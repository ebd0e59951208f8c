/*
 * Shows the comment_cancelled layout under the logged-in custom title bar, with no input handling
 * or service calls.
 */
package com.quareto.android;

import android.os.Bundle;
import android.view.Window;

public class CommentCancelledActivity extends NASActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.comment_cancelled);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_logout);
	}
}
