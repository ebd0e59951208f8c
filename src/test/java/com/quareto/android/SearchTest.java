/*
 * Tests the dashboard and request screens against the PortalServer that Portal starts once: the
 * status buttons and their request lists, searches by NAS number, client reference and address
 * suggestion, voice input, the result tabs, the View tab and cancelling. Expected counts and
 * statuses are read from the server's data at the moment of each assertion, because changes such
 * as cancels persist in that data across tests. Background replies are awaited through
 * Portal.idleUntil and the local await and shown helpers, which poll the main looper for up to 15
 * seconds. Analytics are checked from the messages logged under the Analytics tag.
 */
package com.quareto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quareto.android.form.FormActivity;
import com.quareto.android.util.Localization.Message;
import com.quareto.android.ws.ServicesDetail;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 7 to 13: the dashboard, search, the result tabs, the View tab and cancelling a request. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void portal() throws Exception {
		// Portal.start builds the server only on its first call and sets the URL properties that
		// the app reads.
		Portal.start();
	}

	/** Waits until the value is the expected one, and fails with both if it never is. */
	private static void await(Object expected, Supplier<Object> actual) {
		try {
			// expected.equals is called on each poll, so expected must not be null; for an int
			// supplier the boxed Integer compares equal to an Integer expected value.
			Portal.idleUntil(() -> expected.equals(actual.get()));
		} catch (AssertionError timedOut) {
			// When the wait times out, this re-reads the value once, so a value that arrives just
			// after the deadline still passes, and otherwise the failure names both values.
			assertEquals(expected, actual.get());
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The request as the portal stand-in holds it now (other tests may have changed it). */
	private static Map<?, ?> request(String nasNbr) {
		return Portal.server().request(nasNbr);
	}

	/** How many of the user's requests ("appraiser" or "client" side) have one of these statuses now. */
	private static String count(String side, String user, String... statuses) {
		int count = 0;
		// The server's private requests list is read by reflection; each entry is a map holding at
		// least the side fields and status.
		for (Object request : (List<?>) ReflectionHelpers.getField(Portal.server(), "requests")) {
			Map<?, ?> r = (Map<?, ?>) request;
			// An entry counts when its side field equals the user and its status is one of those
			// given, for example count("client", "acme", "QC Condition", "Under Review") adds both
			// statuses; a missing side field never counts.
			count += user.equals(r.get(side)) && Arrays.asList(statuses).contains(r.get("status")) ? 1 : 0;
		}
		// Returned as text so it can be appended straight to a button label.
		return String.valueOf(count);
	}

	/** Waits for a shown dialog with this message; a progress dialog may have been shown after it. */
	private static AlertDialog shown(String message) {
		Supplier<AlertDialog> find = () -> {
			// Every shown dialog is searched, not only the latest, because a progress dialog
			// opened after the alert would be the latest.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog instanceof AlertDialog
						&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
					return (AlertDialog) dialog;
				}
			}
			return null;
		};
		Portal.idleUntil(() -> find.get() != null);
		// find runs once more to return the dialog the wait just found.
		return find.get();
	}

	/** The NAS number of the request that the next started ResultsActivity shows. */
	private static String opened(Activity from) {
		Portal.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so each started request can be read only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
		// The NAS_RESULT extra is a string that ServicesDetail.convertStringArrayToObject turns
		// into a map, and its nasNbr entry names the opened request.
		return (String) ServicesDetail.getInstance().convertStringArrayToObject(intent.getStringExtra(SearchActivity.NAS_RESULT))
				.get("nasNbr");
	}

	/** A status button as the user sees it: its two lines of text, or "gone". */
	private static String button(Activity dashboard, int id) {
		View button = dashboard.findViewById(id);
		// A visible button reads as label and count on two lines, such as "New" then "3";
		// INVISIBLE and GONE both read as "gone".
		return button.getVisibility() == View.VISIBLE ? ((TextView) button).getText().toString() : "gone";
	}

	@Test
	public void dashboardCountsTheRequestsOnTheButtonsOfEachUserType() throws Exception {
		SearchActivity appraiser = Portal.login("jdoe", "Appr2026!");
		// Only the first button is awaited, since the counts come from a background reply; the
		// remaining buttons are then asserted without waiting.
		await("New\n" + count("appraiser", "jdoe", "New"), () -> button(appraiser, R.id.newStatusButton));
		assertEquals("Accepted\n" + count("appraiser", "jdoe", "Accepted"), button(appraiser, R.id.acceptedStatusButton));
		assertEquals("Appointment\n" + count("appraiser", "jdoe", "Appointment"), button(appraiser, R.id.appointmentStatusButton2));
		assertEquals("QC Condition\n" + count("appraiser", "jdoe", "QC Condition"), button(appraiser, R.id.qcConditionStatusButton));
		// These four buttons must be hidden for the appraiser account.
		for (int id : new int[] { R.id.appointmentStatusButton, R.id.creditPendingStatusButton, R.id.completedStatusButton,
				R.id.underReviewStatusButton }) {
			assertEquals("gone", button(appraiser, id));
		}

		SearchActivity client = Portal.login("acme", "Client!7");
		// On the client side the completed button is labelled QC Review and counts requests in
		// either of two statuses.
		await("QC Review\n" + count("client", "acme", "QC Condition", "Under Review"), () -> button(client, R.id.completedStatusButton));
		assertEquals("New\n" + count("client", "acme", "New"), button(client, R.id.newStatusButton));
		assertEquals("Accepted\n" + count("client", "acme", "Accepted"), button(client, R.id.acceptedStatusButton));
		assertEquals("Appointment\n" + count("client", "acme", "Appointment"), button(client, R.id.appointmentStatusButton));
		assertEquals("Credit Pending\n" + count("client", "acme", "Credit Pending"), button(client, R.id.creditPendingStatusButton));
		// This button's count is expected to be 0 outright, not computed from the server data.
		assertEquals("Client Condition\n0", button(client, R.id.underReviewStatusButton));
		assertEquals("gone", button(client, R.id.appointmentStatusButton2));
		assertEquals("gone", button(client, R.id.qcConditionStatusButton));
		// Each login leaves one screenview message, in the order the two dashboards opened.
		assertEquals(Arrays.asList("screenview: Appraiser login", "screenview: Client login"), hits());
	}

	@Test
	public void statusButtonsListTheirRequestsAndARowOpensTheRequestItShows() throws Exception {
		SearchActivity dashboard = Portal.login("jdoe", "Appr2026!");
		// Waits until the dashboard's private activeRequests field is set, so the status buttons
		// have data to list.
		Portal.idleUntil(() -> ReflectionHelpers.getField(dashboard, "activeRequests") != null);
		ListView list = dashboard.findViewById(R.id.activeRequestList);
		dashboard.findViewById(R.id.newStatusButton).performClick();
		int news = list.getAdapter().getCount();
		assertEquals(count("appraiser", "jdoe", "New"), String.valueOf(news));
		dashboard.findViewById(R.id.acceptedStatusButton).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The second press adds its rows after the first press's rows instead of replacing them,
		// so the difference is the Accepted count.
		assertEquals(count("appraiser", "jdoe", "Accepted"), String.valueOf(list.getAdapter().getCount() - news));

		// a row of the second press opens the request that row shows
		String shown = tapRow(dashboard, list.getAdapter().getCount() - 1);
		assertEquals("Accepted", request(shown).get("status"));
		assertEquals(shown, opened(dashboard));

		dashboard.findViewById(R.id.closeActiveRequestList).performClick();
		// Closing the list empties its adapter and hides both the list and its close button.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, dashboard.findViewById(R.id.closeActiveRequestList).getVisibility());
	}

	@Test
	public void searchByNasNumberOrClientReferenceOpensTheResultTabs() throws Exception {
		SearchActivity appraiser = Portal.login("jdoe", "Appr2026!");
		((EditText) appraiser.findViewById(R.id.inputNASnumber)).setText("100232");
		appraiser.findViewById(R.id.searchButton).performClick();
		// A known NAS number starts ResultsActivity for that request.
		assertEquals("100232", opened(appraiser));

		((EditText) appraiser.findViewById(R.id.inputNASnumber)).setText("999999");
		appraiser.findViewById(R.id.searchButton).performClick();
		// An unknown number shows the no-result message instead of starting any activity.
		shown(Message.NO_SEARCH_RESULT.getDesc());

		SearchActivity client = Portal.login("acme", "Client!7");
		((EditText) client.findViewById(R.id.inputReferenceNumber)).setText("ACME-5502");
		client.findViewById(R.id.searchButton).performClick();
		// The client's reference number search reaches the same request as the appraiser's NAS
		// number search.
		assertEquals("100232", opened(client));
	}

	@Test
	public void addressSuggestionsListTheMatchesAndThePickedOneOpens() throws Exception {
		SearchActivity dashboard = Portal.login("jdoe", "Appr2026!");
		AutoCompleteTextView address = dashboard.findViewById(R.id.inputAutoAddress);
		// The field gets focus before the text is set, so that typing filters the suggestions and
		// their popup can show.
		address.requestFocus();
		address.setText("street west, toronto");
		await(2, () -> address.getAdapter().getCount());
		assertTrue(address.isPopupShowing());
		// Each suggestion has four lines, with the NAS number third and the client reference last.
		assertEquals("Ethan Clark\n600 Bloor Street West, Toronto, ON M6G 1K4\n100250\nSUP-1210", address.getAdapter().getItem(1));

		// the reply to a newer keystroke (no match) lands while these rows still show, and one is picked
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The completed task count of AsyncTask's pool is noted before the next keystroke, so the
		// loop below can tell when one more background task has finished.
		long replies = tasks.getCompletedTaskCount();
		address.setText("street west, torontx");
		// The loop sleeps without idling the main looper, so whatever the finished reply posts
		// there has not run yet when the row is picked; after 15 seconds it goes on anyway.
		for (long end = System.currentTimeMillis() + 15000; tasks.getCompletedTaskCount() == replies
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		address.setListSelection(1);
		address.performCompletion();
		// The picked second row must still open its own request.
		assertEquals("100250", opened(dashboard));
	}

	/** Taps a row of the active-request list and returns the NAS number the row shows. */
	private static String tapRow(SearchActivity dashboard, int row) {
		ListView list = dashboard.findViewById(R.id.activeRequestList);
		// The row's own view, its position and an id equal to the position are passed, as a tap
		// would pass them.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Index 2 of the row's lines is its NAS number.
		return list.getAdapter().getItem(row).toString().split("\n")[2];
	}

	@Test
	public void aRowOpensItsRequestAfterAPickedSuggestionOrAReferenceSearch() throws Exception {
		SearchActivity dashboard = Portal.login("jdoe", "Appr2026!");
		Portal.idleUntil(() -> ReflectionHelpers.getField(dashboard, "activeRequests") != null);
		// The Accepted list is filled first, so its rows stay on screen behind the suggestion that
		// is picked next.
		dashboard.findViewById(R.id.acceptedStatusButton).performClick();
		AutoCompleteTextView address = dashboard.findViewById(R.id.inputAutoAddress);
		address.requestFocus();
		address.setText("street west, toronto");
		await(2, () -> address.getAdapter().getCount());
		address.setListSelection(0);
		address.performCompletion();
		// The first suggestion opens its request.
		assertEquals("100234", opened(dashboard));
		Instrumentation shown = InstrumentationRegistry.getInstrumentation();
		// Pause, stop, restart, start and resume are driven through Instrumentation, as when the
		// user comes back to the dashboard.
		shown.callActivityOnPause(dashboard);
		shown.callActivityOnStop(dashboard);
		shown.callActivityOnRestart(dashboard);
		shown.callActivityOnStart(dashboard);
		shown.callActivityOnResume(dashboard);
		// After that return, tapping the first row must open the row's own request, not the one
		// picked from the suggestions.
		assertEquals(tapRow(dashboard, 0), opened(dashboard));

		SearchActivity client = Portal.login("acme", "Client!7");
		Portal.idleUntil(() -> ReflectionHelpers.getField(client, "activeRequests") != null);
		((EditText) client.findViewById(R.id.inputReferenceNumber)).setText("ACME-5501");
		// The same holds on the client side after a reference search: the last Accepted row opens
		// the NAS number it shows.
		client.findViewById(R.id.searchButton).performClick();
		assertEquals("100231", opened(client));
		client.findViewById(R.id.acceptedStatusButton).performClick();
		ListView list = client.findViewById(R.id.activeRequestList);
		assertEquals(tapRow(client, list.getAdapter().getCount() - 1), opened(client));
	}

	@Test
	public void voiceInputGoesIntoTheFocusedField() throws Exception {
		SearchActivity dashboard = Portal.login("jdoe", "Appr2026!");
		EditText nasNbr = dashboard.findViewById(R.id.inputNASnumber);
		EditText address = dashboard.findViewById(R.id.inputAutoAddress);
		for (String words : new String[] { "100231", "12 Elm Street" }) {
			(words.contains(" ") ? address : nasNbr).requestFocus();
			dashboard.findViewById(R.id.voiceButton).performClick();
			// The voice button must start speech recognition for a result.
			Intent speak = shadowOf(dashboard).getNextStartedActivityForResult().intent;
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speak.getAction());
			// Two candidates are returned and only the first is expected in the field.
			Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
					new ArrayList<String>(Arrays.asList(words, "other words")));
			shadowOf(dashboard).receiveResult(speak, Activity.RESULT_OK, said);
		}
		assertEquals("100231", nasNbr.getText().toString());
		assertEquals("12 Elm Street", address.getText().toString());
	}

	/** Which of the 11 result tabs show, as "0 View", "3 Comments"... */
	private static List<String> visibleTabs(ResultsActivity results) {
		List<String> tabs = new ArrayList<String>();
		TabWidget widget = results.getTabHost().getTabWidget();
		// Every tab is walked, hidden ones included, and only visible tabs are kept, labelled with
		// their index and title.
		for (int i = 0; i < widget.getTabCount(); i++) {
			if (widget.getChildTabViewAt(i).getVisibility() == View.VISIBLE) {
				tabs.add(i + " " + ((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
			}
		}
		return tabs;
	}

	@Test
	public void resultTabsShowTheirIconsAndLabelsAndHideAsTheUserTypeAndRequestDecide() throws Exception {
		// Portal.openForm logs in as the appraiser, opens the request and its Form tab at index 4.
		FormActivity form = Portal.openForm("100239");
		// getParent answers with the embedding ResultsActivity through the ActivityParent shadow,
		// which returns the activity's mParent field.
		ResultsActivity fullService = (ResultsActivity) form.getParent();
		List<String> appraiserTabs = Arrays.asList("0 View", "1 Appointment", "2 Fee Increase", "3 Comments",
				"4 New Appraisal Report");
		assertEquals(appraiserTabs, visibleTabs(fullService));
		int[] icons = { R.drawable.icon_report_tab, R.drawable.icon_appointment_tab, R.drawable.icon_fee_tab,
				R.drawable.icon_comments_tab, R.drawable.icon_form_tab, R.drawable.icon_form_property_tab,
				R.drawable.icon_form_exterior_tab, R.drawable.icon_form_interior_tab, R.drawable.icon_form_photos_tab,
				R.drawable.icon_form_tab, R.drawable.icon_cancel_request_tab };
		// Icons are checked for all 11 tabs, hidden ones too, by the resource each drawable was
		// created from; indexes 4 and 9 share the form icon.
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = fullService.getTabHost().getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// from the form's sections the Form tab beside them brings back the same tabs
		Portal.workOnline(form);
		Portal.click(form, R.id.itemPropertyInfo);
		Portal.click(fullService.getTabHost().getTabWidget().getChildAt(9));
		assertEquals(appraiserTabs, visibleTabs(fullService));

		ResultsActivity desktop = Portal.openRequest("jdoe", "Appr2026!", "100235");
		// This request shows only View, Fee Increase and Comments to the appraiser.
		assertEquals(Arrays.asList("0 View", "2 Fee Increase", "3 Comments"), visibleTabs(desktop));

		ResultsActivity client = Portal.openRequest("acme", "Client!7", "100239");
		// The client sees View, Comments and Cancel on the same request that showed the appraiser
		// five tabs.
		assertEquals(Arrays.asList("0 View", "3 Comments", "10 Cancel"), visibleTabs(client));
	}

	@Test
	public void viewTabShowsTheRequestAndRefreshesItOnReturn() throws Exception {
		ResultsActivity results = Portal.openRequest("jdoe", "Appr2026!", "100232");
		Activity view = Portal.tab(results, 0);
		Map<?, ?> request = request("100232");
		assertEquals("100232", text(view, R.id.nasNbr));
		assertEquals("48 Maple Avenue, Ottawa, ON K1S 3L5", text(view, R.id.address));
		// Status and status date are compared with the server's current values, since other tests
		// may change them; the remaining fields are fixed text.
		assertEquals(request.get("status"), text(view, R.id.currentStatus));
		assertEquals("Acme Lending", text(view, R.id.companyNm));
		assertEquals(request.get("statusDateValue"), text(view, R.id.dynamicField));
		assertEquals("Full Appraisal", text(view, R.id.serviceType));
		assertEquals("Paul Martin", text(view, R.id.contactNm));
		assertEquals("416-555-1232", text(view, R.id.contactNumWork));
		assertEquals("Invoice", text(view, R.id.paymentType));

		// The server's value is saved so it can be put back after the check.
		Object next = request.get("nextUpdateRequire");
		((Map<Object, Object>) request).put("nextUpdateRequire", "2027-02-01");
		try {
			// Switching to the Comments tab and back to View must reload the request and show the
			// server's new value.
			Portal.tab(results, 3);
			Portal.tab(results, 0);
			await("2027-02-01", () -> text(view, R.id.nextUpdate));
		} finally {
			((Map<Object, Object>) request).put("nextUpdateRequire", next);
		}
	}

	@Test
	public void cancelFromTheViewTabAsksSendsShowsTheReplyAndTheNewStatus() throws Exception {
		ResultsActivity results = Portal.openRequest("jdoe", "Appr2026!", "100243");
		Activity view = Portal.tab(results, 0);
		// The request must still be New before it is cancelled.
		await("New", () -> text(view, R.id.currentStatus));

		view.findViewById(R.id.cancelRequestButton).performClick();
		// The cancel button asks for confirmation first, and pressing Yes sends the cancel.
		Portal.press(shown(Message.CONFIRM.getDesc()), AlertDialog.BUTTON_POSITIVE);
		shown("Request 100243 has been cancelled.");
		// The reply dialog comes first, then the View tab's status must turn to Cancelled; the
		// request stays cancelled on the server for the rest of the run.
		await("Cancelled", () -> text(view, R.id.currentStatus));
	}

	@Test
	public void cancelTabAsksSendsShowsTheReplyAndTheViewTabTheNewStatus() throws Exception {
		ResultsActivity results = Portal.openRequest("acme", "Client!7", "100241");
		Portal.tab(results, 10);
		// Selecting the Cancel tab at index 10 asks for confirmation at once.
		Portal.press(shown(Message.CONFIRM.getDesc()), AlertDialog.BUTTON_POSITIVE);
		shown("Request 100241 has been cancelled.");

		// After the reply the tab host is back on View, which must show the new status.
		assertEquals(0, results.getTabHost().getCurrentTab());
		await("Cancelled", () -> text(results.getCurrentActivity(), R.id.currentStatus));
		// Five screenviews are expected, in order, from login through search, the two View visits
		// and the cancel request.
		assertEquals(Arrays.asList("screenview: Client login", "screenview: Client view", "screenview: Client search",
				"screenview: Client cancel request", "screenview: Client view"), hits());
	}

	private static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		// Collects the message of each log entry under the Analytics tag, in the order they were
		// logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			hits.add(item.msg);
		}
		return hits;
	}
}
