/*
 * Robolectric tests of the comments tab. Each test logs in through Portal, opens a request on tab
 * 3 and waits for the history list. Drawer buttons either start a comment screen or ask Yes/No
 * questions. Each sent comment is checked twice: against the last record the test server keeps for
 * the request and against the last row the list shows. Results of comment screens are routed back
 * by calling the tab host's dispatchActivityResult by reflection.
 */
package com.quareto.android;

import static com.quareto.android.Portal.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.android.util.Localization.Message;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Before
	public void portal() throws Exception {
		Portal.start();
	}

	/** Logs in, opens the request and its comments tab, and waits for the history to arrive. */
	private static CommentsActivity comments(String user, String password, String nasNbr) throws Exception {
		CommentsActivity comments = Portal.tab(Portal.openRequest(user, password, nasNbr), 3);
		// Until the adapter is set the list has no rows to read, and the helpers below would fail
		// on a null adapter.
		Portal.idleUntil(() -> list(comments).getAdapter() != null);
		return comments;
	}

	private static ListView list(CommentsActivity comments) {
		return (ListView) comments.findViewById(R.id.listViewComments);
	}

	/** The row the list shows at this position: its icon, comment and date. */
	private static View row(CommentsActivity comments, int position) {
		// Passing null as the recycled view makes the adapter build a new row on each call, so
		// this reads what the adapter would show rather than a view on screen.
		return list(comments).getAdapter().getView(position, null, list(comments));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// The shadow reports the resource id the drawable was created from, which can be compared
		// with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(R.id.commentIcon)).getDrawable()).getCreatedFromResId();
	}

	private static void assertRow(View row, String comment, String date, int icon) {
		assertEquals(comment, text(row, R.id.commentText));
		assertEquals(date, text(row, R.id.commentDate));
		assertEquals(icon, icon(row));
	}

	/** Waits until the last row of the history shows this comment. */
	private static void awaitLastComment(CommentsActivity comments, String comment) {
		Portal.idleUntil(() -> {
			ListAdapter rows = list(comments).getAdapter();
			// Checking the count first keeps getItem off an empty list.
			return rows.getCount() > 0 && comment.equals(((CommentData) rows.getItem(rows.getCount() - 1)).comment);
		});
	}

	/** Presses the button of the comments drawer that shows this text. */
	private static void drawer(CommentsActivity comments, String label) {
		// Only the drawer's own buttons are searched, by the text they show.
		button(comments.findViewById(R.id.slidingDrawer2), label).performClick();
	}

	/** The last comment the server keeps for the request, with the method it was sent by. */
	private static JSONObject lastKept(String nasNbr) {
		JSONArray kept = Portal.server().commentsKept(nasNbr);
		// Fails with an index error when the server has kept no comment for the request.
		return (JSONObject) kept.get(kept.size() - 1);
	}

	/** Waits until the history's last row is the comment the server kept last, sent this way. */
	private static void assertSentAndShown(CommentsActivity comments, String nasNbr, String method, String text, int icon) {
		awaitLastComment(comments, text);
		JSONObject kept = lastKept(nasNbr);
		assertEquals(text, kept.get("comment"));
		assertEquals(method, kept.get("commentMethod"));
		// The expected date comes from the server's record, so the row must show the date the
		// server kept.
		assertRow(row(comments, list(comments).getAdapter().getCount() - 1), text, (String) kept.get("date"), icon);
	}

	/**
	 * Presses a drawer button that opens a comment screen and starts that screen from the intent
	 * the app starts; submits it empty (refused: nothing is sent), then with the typed text. When it
	 * finishes, hands its result to the tabs as the tab host does, and so to the comments tab.
	 */
	private static void commentScreen(CommentsActivity comments, String label, int field, String typed) throws Exception {
		drawer(comments, label);
		// Peeking leaves the start recorded; its request code is needed to route the result back
		// at the end.
		IntentForResult started = shadowOf(comments).peekNextStartedActivityForResult();
		Activity screen = Portal.next(comments);

		// Resetting clears the latest dialog, so a null after the empty submit shows that it
		// opened none.
		ShadowDialog.reset();
		submit(screen);
		assertNull(label + ": an empty comment is refused", ShadowDialog.getLatestDialog());

		((EditText) screen.findViewById(field)).setText(typed);
		submit(screen);
		Portal.press(Portal.dialog(Message.COMMENT_SUBMITTED.getDesc()), AlertDialog.BUTTON_POSITIVE);
		// The confirmation closes the screen, which must then hand its result back.
		assertTrue(screen.isFinishing());

		// Calls the parent's dispatchActivityResult with the comments tab's embedded id, the
		// request code, and the screen's result code and intent, so the host passes the result on
		// to the comments tab. The last argument is the reason string.
		ReflectionHelpers.callInstanceMethod(comments.getParent(), "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(comments, "mEmbeddedID")),
				ClassParameter.from(int.class, started.requestCode),
				ClassParameter.from(int.class, shadowOf(screen).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(screen).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	private static void submit(Activity screen) {
		Portal.click(button(screen.findViewById(android.R.id.content), "Submit"));
	}

	/** Presses a drawer button that asks Yes/No first, answers Yes and confirms the submitted message. */
	private static void confirmDialog(CommentsActivity comments, String label, Message... questions) {
		drawer(comments, label);
		// Each question is answered Yes in the order given.
		for (Message question : questions) {
			Portal.press(Portal.dialog(question.getDesc()), AlertDialog.BUTTON_POSITIVE);
		}
		Portal.press(Portal.dialog(Message.COMMENT_SUBMITTED.getDesc()), AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void appraiserSeesTheHistoryWithTheSendersIcons() throws Exception {
		CommentsActivity comments = comments("jdoe", "Appr2026!", "100231");

		// The request has two comments, and the icon shows who sent each.
		assertEquals(2, list(comments).getAdapter().getCount());
		assertRow(row(comments, 0), "Request assigned to the appraiser.", "2026-11-20 09:12", R.drawable.nas_comment_icon);
		assertRow(row(comments, 1), "Please call the owner before noon.", "2026-11-21 10:30", R.drawable.c_comment_icon);
	}

	@Test
	public void clientUserCommentsToTheAppraiserFromTheClientLayout() throws Exception {
		CommentsActivity comments = comments("super1", "Super.55", "100236");
		// The client layout has no General button, so the lookup returns null.
		assertNull(button(comments.findViewById(R.id.slidingDrawer2), "General"));

		commentScreen(comments, "Comment to appraiser", R.id.commentGeneralCommentField, "Is the report on schedule?");
		assertSentAndShown(comments, "100236", "sendCommentToAppraiserFromClient", "Is the report on schedule?",
				R.drawable.na_comment_icon);
	}

	@Test
	public void eachCommentScreenSendsItsKindAndTheHistoryShowsIt() throws Exception {
		CommentsActivity comments = comments("jdoe", "Appr2026!", "100244");
		// The columns are the drawer label, the text field id, the commentMethod the server must
		// record, and the text the app puts before the typed note. For Applicant not ready, the
		// kept comment is "The applicant is not ready to proceed: Note for
		// applicantNotReadyToProceed."
		Object[][] screens = {
				{ "General", R.id.commentGeneralCommentField, "otherComment", "" },
				{ "Message left", R.id.leftMessageCommentField, "messageLeft", "" },
				{ "Applicant not ready", R.id.applicantNotReadyCommentField, "applicantNotReadyToProceed",
						"The applicant is not ready to proceed: " },
				{ "Policy requirements", R.id.policyRequirementCommentField, "policyRequirementsVerification", "" },
				{ "Verification", R.id.verificationComments, "requireVerification", "" },
				{ "Report uploaded shortly", R.id.commentGeneralCommentField, "appraisalReportWillBeUploadedShortly", "" },
				{ "Cancel or reassign", R.id.commentGeneralCommentField, "requireToBeCancelledOrReassigned", "" },
				{ "Technical support", R.id.commentSupportText, "requireTechnicalSupport", "" } };
		for (Object[] screen : screens) {
			// Each note names its method, so each screen's comment differs from the one before it;
			// awaitLastComment needs that to recognise the new row.
			String typed = "Note for " + screen[2] + ".";
			commentScreen(comments, (String) screen[0], (Integer) screen[1], typed);
			assertSentAndShown(comments, "100244", (String) screen[2], screen[3] + typed, R.drawable.a_comment_icon);
		}
	}

	@Test
	public void eachConfirmDialogSendsItsComment() throws Exception {
		CommentsActivity comments = comments("jdoe", "Appr2026!", "100244");

		// Three of these buttons ask one question; Agreement asks COMMENT_REQUIRE_PLAN and then
		// COMMENT_SUBMIT_CONFIRM before sending.
		confirmDialog(comments, "Missed appointment", Message.COMMENT_SUBMIT);
		assertSentAndShown(comments, "100244", "missedAppointment", "The appointment at 140 Front Street, Belleville, ON K8N 2Y5"
				+ " on 2026-12-01 was missed: nobody was at the property.", R.drawable.a_comment_icon);
		confirmDialog(comments, "Appointment cancelled", Message.COMMENT_SUBMIT);
		assertSentAndShown(comments, "100244", "appointmentWasCancelledByTheContact",
				"The appointment was cancelled by the contact.", R.drawable.a_comment_icon);
		confirmDialog(comments, "Tenanted", Message.COMMENT_SUBMIT);
		assertSentAndShown(comments, "100244", "requestTenantedProperty",
				"The property is tenanted. Please send the contact details of the tenant.", R.drawable.a_comment_icon);
		confirmDialog(comments, "Agreement", Message.COMMENT_REQUIRE_PLAN, Message.COMMENT_SUBMIT_CONFIRM);
		assertSentAndShown(comments, "100244", "requireAgreement",
				"Please send the signed agreement by fax to 416-555-0101, so that the appraisal can proceed.",
				R.drawable.a_comment_icon);
	}

	@Test
	public void feeIncreaseButtonShowsTheRequestsFeeIncreaseStatus() throws Exception {
		CommentsActivity comments = comments("jdoe", "Appr2026!", "100234");

		drawer(comments, "Fee increase status");
		// This button shows a status message rather than opening a comment screen or question.
		Portal.dialog("No fee increase has been submitted on this file.");
	}

	@Test
	public void declinedOrFailedCommentsAreNotAdded() throws Exception {
		CommentsActivity comments = comments("jdoe", "Appr2026!", "100234");

		drawer(comments, "Agreement");
		// Answering No to the plan question leads to a second message, which is acknowledged with
		// Yes; no comment follows.
		Portal.press(Portal.dialog(Message.COMMENT_REQUIRE_PLAN.getDesc()), AlertDialog.BUTTON_NEGATIVE);
		Portal.press(Portal.dialog(Message.COMMENT_REQUIRE_PLAN_NO.getDesc()), AlertDialog.BUTTON_POSITIVE);
		drawer(comments, "Tenanted");
		Portal.press(Portal.dialog(Message.COMMENT_SUBMIT.getDesc()), AlertDialog.BUTTON_NEGATIVE);

		drawer(comments, "Technical support");
		Activity screen = Portal.next(comments);
		((EditText) screen.findViewById(R.id.commentSupportText)).setText("   ");
		submit(screen);
		Portal.press(Portal.dialog(Message.COMMENT_NOT_SUBMITTED.getDesc()), AlertDialog.BUTTON_POSITIVE);
		assertFalse(screen.isFinishing());
		// None of the three attempts reached the server.
		assertEquals(0, Portal.server().commentsKept("100234").size());
	}
}
