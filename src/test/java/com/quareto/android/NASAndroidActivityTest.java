/*
 * Checks that the manifest's launcher activity, resolved through the package manager and started
 * with the launcher intent, shows the user name field, password field and login button.
 */
package com.quareto.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NASAndroidActivityTest {

	@Test
	public void launcherOpensTheLoginScreen() throws Exception {
		Portal.start();
		Context context = RuntimeEnvironment.getApplication();
		// If the package declared no launcher activity, launcher would be null and the next line
		// would throw a NullPointerException.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.userName).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loginBtn).getVisibility());
	}
}
