package com.quareto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quareto.android.form.FormActivity;
import com.quareto.android.server.PortalServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app against the portal stand-in: starts the server once and points the app at it,
 * starts activities as the app does, and waits for the replies of background calls.
 */
final class Portal {

	private static PortalServer server;

	private Portal() {
	}

	/** Starts the server (once) and sets the app's settings; call it before the app's first call. */
	static void start() throws Exception {
		if (server == null) {
			server = PortalServer.start(0, new File("stubs/server/portal-data.json"));
			System.setProperty("portal.url", server.url());
			System.setProperty("checkip.url", server.url() + "/checkip");
			System.setProperty("geocode.url", server.url());
		}
	}

	/** Runs what is queued on the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; background calls end on their own threads. */
	static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity that the manifest names as the launcher, started as the launcher does. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
	}

	/** Waits for the activity to start another one, and starts that one as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Types the user name and password on the login screen and presses its login button. */
	static void typeLogin(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
	}

	/** Logs in from the app's start and returns the dashboard. */
	static SearchActivity login(String user, String password) throws Exception {
		Activity login = launch();
		typeLogin(login, user, password);
		return next(login);
	}

	/** Logs in, searches the NAS number on the dashboard and returns the result tabs it opens. */
	static ResultsActivity openRequest(String user, String password, String nasNbr) throws Exception {
		SearchActivity dashboard = login(user, password);
		((EditText) dashboard.findViewById(R.id.inputNASnumber)).setText(nasNbr);
		dashboard.findViewById(R.id.searchButton).performClick();
		return next(dashboard);
	}

	/** Logs in, opens the request's Form tab and, when the request has no form yet, picks CUSPAP. */
	static FormActivity openForm(String nasNbr) throws Exception {
		FormActivity form = tab(openRequest("jdoe", "Appr2026!", nasNbr), 4);
		AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();
		idleUntil(() -> !connecting.isShowing());
		if (visible(form, R.id.CUSPAP)) {
			click(form, R.id.CUSPAP);
		}
		idleUntil(() -> visible(form, R.id.formOnlineButton));
		return form;
	}

	/** Answers Yes to "work online" on the form screen. */
	static void workOnline(FormActivity form) {
		click(form, R.id.formOnlineButton);
		press(dialog(form.getString(R.string.workOnlineMsg)), AlertDialog.BUTTON_POSITIVE);
	}

	/** Selects a result tab, as a tap on it does, and returns the activity it shows. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity tabs, int index) {
		tabs.getTabHost().setCurrentTab(index);
		idle();
		return (T) tabs.getCurrentActivity();
	}

	/** Waits for a dialog with this message and returns it. */
	static AlertDialog dialog(String message) {
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog's button (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static PortalServer server() {
		return server;
	}

	/** Clicks the view and runs what the click posted. */
	static void click(View view) {
		view.performClick();
		idle();
	}

	static void click(Activity page, int id) {
		click(page.findViewById(id));
	}

	static boolean visible(Activity page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Presses the device's Back key on a page. */
	static void back(Activity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The button that shows this text, in this view or inside it; null if there is none. */
	static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
