/*
 * Drives the login screens on Robolectric against the local PortalServer that Portal starts,
 * covering good and bad passwords, remember me, forgotten and forced password changes, device
 * token registration, pushed notifications, logout and the idle timeout. Each test starts real
 * activities through Portal: launch builds the manifest's launcher activity, typeLogin fills in
 * the fields and clicks login, and next waits until an activity asks to start another and then
 * builds that one. Replies of background calls are awaited by polling the main looper through
 * Portal.dialog and Portal.idleUntil, which give up after 15 seconds. The server and the URL
 * properties it sets are static, so account changes made here carry over to later logins.
 */
package com.quareto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.quareto.android.gcm.NASNotification;
import com.quareto.android.util.Localization.Message;
import com.quareto.android.ws.Connection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Portal.start builds the server only while its static field is null, then points the portal,
	 * checkip and geocode URL properties at it; later calls change nothing.
	 */
	@Before
	public void portal() throws Exception {
		Portal.start();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void goodPasswordOpensTheDashboard() throws Exception {
		// Portal.login returns whatever activity the login screen starts next, so this class check
		// is what proves the password was accepted.
		Activity dashboard = Portal.login("jdoe", "Appr2026!");

		assertEquals(SearchActivity.class, dashboard.getClass());
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsItsMessage() throws Exception {
		Activity login = Portal.launch();
		Portal.typeLogin(login, "jdoe", "wrong");
		// Both failures stay on the same login screen; Portal.dialog passes only once the latest
		// shown alert carries exactly this message.
		Portal.dialog(Message.LOGIN_FAIL.getDesc());

		Portal.typeLogin(login, "jdoe", "");
		Portal.dialog(Message.FILL_BLANK.getDesc());
		// peekNextStartedActivity leaves the queue untouched, so null here means neither failed
		// attempt started any activity.
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	@Test
	public void rememberMeKeepsTheNameAndPasswordUntilItIsTurnedOff() throws Exception {
		Activity login = Portal.launch();
		((ToggleButton) login.findViewById(R.id.rmetoggle)).setChecked(true);
		Portal.typeLogin(login, "acme", "Client!7");
		// Waiting for the started activity lets the login finish before a second launch reads the
		// remembered fields.
		Portal.next(login);

		// A fresh launch must refill both fields from what the toggle remembered.
		Activity again = Portal.launch();
		assertEquals("acme", text(again, R.id.userName));
		assertEquals("Client!7", text(again, R.id.password));

		((ToggleButton) again.findViewById(R.id.rmetoggle)).setChecked(false);
		// Turning the toggle off empties the name field at once and also overwrites the stored
		// values.
		assertEquals("", text(again, R.id.userName));
		SharedPreferences values = again.getSharedPreferences(NASAndroidActivity.filename, Context.MODE_PRIVATE);
		// The defaults null and true make a missing key fail, so each key must be present, holding
		// an empty name and a false flag.
		assertEquals("", values.getString("idName", null));
		assertFalse(values.getBoolean("rme", true));
		// Yet another launch shows an empty password, so nothing remembered survives the toggle.
		assertEquals("", text(Portal.launch(), R.id.password));
	}

	@Test
	public void forgotPasswordShowsTheReply() throws Exception {
		Activity login = Portal.launch();
		login.findViewById(R.id.passwordButton).performClick();
		// The forgot-password button starts its own activity, and Portal.next builds it from that
		// intent.
		Activity forgot = Portal.next(login);
		((EditText) forgot.findViewById(R.id.userName)).setText("rgomez");
		((EditText) forgot.findViewById(R.id.emailAddress)).setText("rgomez@appraisers.example");
		forgot.findViewById(R.id.passwordSubmitButton).performClick();

		// The server's reply text is expected word for word in the dialog.
		Portal.dialog("A temporary password has been sent to rgomez@appraisers.example.");

		// with the portal out of reach the screen says so, as it shows any other reply
		System.setProperty("portal.url", "http://127.0.0.1:1");
		// Port 1 on loopback normally refuses connections; clearing Connection's static instance
		// makes the next call build a connection from the new portal.url.
		ReflectionHelpers.setStaticField(Connection.class, "instance", null);
		try {
			forgot.findViewById(R.id.passwordSubmitButton).performClick();
			Portal.dialog(forgot.getString(R.string.serverConnectionFail));
		} finally {
			// The finally block restores the server URL and clears the instance again, so later
			// calls reconnect to the running server even when the assertion above fails.
			System.setProperty("portal.url", Portal.server().url());
			ReflectionHelpers.setStaticField(Connection.class, "instance", null);
		}
	}

	@Test
	public void statusNAsksForANewPasswordThatLogsInNext() throws Exception {
		Activity login = Portal.launch();
		Portal.typeLogin(login, "newhire", "Welcome1");
		// A first login with the issued password opens ChangePasswordActivity instead of the
		// dashboard, with the user name carried over.
		Activity change = Portal.next(login);
		assertEquals(ChangePasswordActivity.class, change.getClass());
		assertEquals("newhire", text(change, R.id.resetUserName));

		((EditText) change.findViewById(R.id.oldPassword)).setText("Welcome1");
		((EditText) change.findViewById(R.id.newPassword)).setText("Chosen.22");
		((EditText) change.findViewById(R.id.confirmPassword)).setText("Chosen.22");
		change.findViewById(R.id.resetSubmitButton).performClick();
		Portal.dialog("Your password has been changed.");

		// Logging in with the chosen password now reaches the dashboard, and the server keeps that
		// password for any later login in the same run.
		assertEquals(SearchActivity.class, Portal.login("newhire", "Chosen.22").getClass());
	}

	@Test
	public void loginRegistersTheDeviceToken() throws Exception {
		Portal.login("mlee", "Field#42");

		// The token reaches the server in the background after login, so the server's user record
		// is polled until its deviceToken appears.
		Portal.idleUntil(() -> Portal.server().user("mlee").get("deviceToken") != null);
		// The app's own copy, kept in its client preferences, must be non-empty and equal the
		// value the server received.
		String token = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.nas.android.gcm.client_preferences", Context.MODE_PRIVATE).getString("gcmtoken", "");
		assertFalse(token.isEmpty());
		assertEquals(token, Portal.server().user("mlee").get("deviceToken"));
	}

	@Test
	public void pushedMessageShowsANotificationThatOpensTheApp() {
		Bundle data = new Bundle();
		data.putString("contentTitle", "Request 100231");
		data.putString("message", "A new comment was added.");
		// The service is built and created, and onMessageReceived is called directly with the
		// title and message keys, so no messaging backend is involved.
		Robolectric.buildService(NASNotification.class).create().get().onMessageReceived("portal", data);

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is expected under id 0, with the bundle's title and message as its
		// content.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Request 100231", shadowOf(notification).getContentTitle().toString());
		assertEquals("A new comment was added.", shadowOf(notification).getContentText().toString());
		// The saved intent behind the notification's content intent must target
		// NASAndroidActivity.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NASAndroidActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void logoutAsksThenReturnsToTheLoginScreen() throws Exception {
		SearchActivity dashboard = Portal.login("jdoe", "Appr2026!");
		// The logout button is looked up from the window's decor view rather than through the
		// activity's own findViewById.
		dashboard.getWindow().getDecorView().findViewById(R.id.logoutButton).performClick();
		AlertDialog confirm = Portal.dialog(Message.LOGOUT.getDesc());
		Portal.press(confirm, AlertDialog.BUTTON_POSITIVE);

		// getNextStartedActivity consumes the intent that the confirmed logout started; its flags
		// must include FLAG_ACTIVITY_CLEAR_TOP.
		Intent back = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(NASAndroidActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void thirtyIdleMinutesReturnToTheLoginScreen() throws Exception {
		SearchActivity dashboard = Portal.login("jdoe", "Appr2026!");
		// Running the static longTimeoutTask directly takes the place of thirty idle minutes; the
		// field must already be set once the dashboard is up.
		Runnable timeout = ReflectionHelpers.getStaticField(NASActivity.class, "longTimeoutTask");
		assertNotNull(timeout);
		timeout.run();

		Intent back = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(NASAndroidActivity.class.getName(), back.getComponent().getClassName());
	}
}
