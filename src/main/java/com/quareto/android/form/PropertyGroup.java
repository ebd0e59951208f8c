/*
 * Hosts the property information page in one window and keeps a stack of the views it has shown:
 * replaceView pushes and shows a view, and back pops the top and shows the one below.
 */
package com.quareto.android.form;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * Hosts the property information page inside one window, as ExteriorGroup and InteriorGroup do.
 */
public class PropertyGroup extends ActivityGroup {

	/**
	 * A public static handle to the most recently created group.
	 */
	public static PropertyGroup group;
	private ArrayList<View> history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		group = this;
		View view = getLocalActivityManager().startActivity(
				"FormPropertyInfoActivity",
				new Intent(this, FormPropertyInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		replaceView(view);
	}

	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	public void back() {
		// The first view is never popped, so back on it does nothing.
		if(history.size() > 1) {
			history.remove(history.size()-1);
			setContentView(history.get(history.size()-1));
		}
	}
}
