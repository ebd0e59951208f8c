package com.quareto.android.form;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hosts the photos page inside one window, as ExteriorGroup and InteriorGroup do.
 */
public class PhotosGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLocalActivityManager().startActivity(
				"FormPhotosActivity",
				new Intent(this, FormPhotosActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}
}
