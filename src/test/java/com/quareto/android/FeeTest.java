/*
 * Robolectric tests of the Fee Increase tab (tab 2) under the appraiser login. The fields results,
 * fee and started are shared by the helpers. feeTab must run first. pick records the start that
 * submit later uses to route the screen's result back to FeeActivity through the tab host. slot
 * and totals then read what the tab shows. Each fee type's screen is started from the intent the
 * tab asked for, filled in and submitted; the tab places each item in the first free of four slots
 * and adds the amounts to the base fee.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quareto.android.util.Localization.Message;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class FeeTest {

	/**
	 * One row per slot holds the description, value and delete button ids; slot n uses row n - 1.
	 */
	private static final int[][] SLOTS = { { R.id.Fee1Description, R.id.Fee1Value, R.id.deleteFee1 },
			{ R.id.Fee2Description, R.id.Fee2Value, R.id.deleteFee2 }, { R.id.Fee3Description, R.id.Fee3Value, R.id.deleteFee3 },
			{ R.id.Fee4Description, R.id.Fee4Value, R.id.deleteFee4 } };

	private ResultsActivity results;
	private FeeActivity fee;
	private IntentForResult started;

	@Before
	public void portal() throws Exception {
		Portal.start();
	}

	/** Logs in, opens the request and shows its Fee Increase tab. */
	private void feeTab(String nasNbr) throws Exception {
		results = Portal.openRequest("jdoe", "Appr2026!", nasNbr);
		fee = Portal.tab(results, 2);
	}

	/** Presses a fee type in the drawer and starts the screen it asks for, from that intent. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T pick(int newfee) throws Exception {
		fee.findViewById(newfee).performClick();
		// The host keeps each start twice, with and without its request code: take both.
		shadowOf((Activity) results).getNextStartedActivity();
		started = shadowOf((Activity) results).getNextStartedActivityForResult();
		// Starts the class the intent names, with that intent; setup takes the screen through
		// create, start and resume so its views are ready.
		return (T) Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
				started.intent).setup().get();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Presses the screen's Submit button; once the screen has finished, its result goes to the tab
	 * host under FeeActivity's tab id, and the host hands it on, as the system does on a device.
	 * Returns the item the screen sent, read under the key FeeActivity reads.
	 */
	private FeeIncreaseItem submit(Activity screen) {
		button(screen.getWindow().getDecorView(), "Submit").performClick();
		// The screen must have finished before its result is read.
		assertTrue(screen.isFinishing());
		Intent data = shadowOf(screen).getResultIntent();
		// Calls Activity.dispatchActivityResult on the tab host with fee's embedded id, as happens
		// on a device, so FeeActivity's result handling runs.
		ReflectionHelpers.callInstanceMethod(Activity.class, results, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(fee, "mEmbeddedID")),
				ClassParameter.from(int.class, started.requestCode), ClassParameter.from(int.class, shadowOf(screen).getResultCode()),
				ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		// The item comes back under "result" plus the request code; for example, a request code of
		// 7 gives the key result7.
		return FeeIncreaseItem.parse(data.getStringExtra("result" + started.requestCode));
	}

	/** Adds an item through a screen that asks only for the amount. */
	private void add(int newfee, String amount) throws Exception {
		Activity screen = pick(newfee);
		type(screen, R.id.feeIncGeneral, amount);
		submit(screen);
	}

	/** The label and value shown in slot n (1 to 4). */
	private String slot(int n) {
		// Joins the label and value with a space, for example "Rush $ 25.00".
		return ((TextView) fee.findViewById(SLOTS[n - 1][0])).getText() + " " + ((TextView) fee.findViewById(SLOTS[n - 1][1])).getText();
	}

	private String totals() {
		// Reads as the increase total, then the new fee total.
		return ((TextView) fee.findViewById(R.id.feeIncTotalFeeValue)).getText() + " / "
				+ ((TextView) fee.findViewById(R.id.feeIncTotalNewFeeValue)).getText();
	}

	/** Presses the delete button of slot n and answers its confirm dialog. */
	private void delete(int n, int answer) {
		fee.findViewById(SLOTS[n - 1][2]).performClick();
		Portal.press(Portal.dialog(Message.CONFIRM.getDesc()), answer);
	}

	@Test
	public void eachGeneralScreenFillsTheFirstFreeSlotAndRefusesAnEmptyAmountOrADuplicate() throws Exception {
		feeTab("100240");
		Activity rush = pick(R.id.newfee16);
		assertEquals("Fee Increase - Rush", ((TextView) rush.findViewById(R.id.header)).getText().toString());
		button(rush.getWindow().getDecorView(), "Submit").performClick();
		// An empty amount is refused with FILL_BLANK, and so is a lone dot.
		Portal.press(Portal.dialog(Message.FILL_BLANK.getDesc()), AlertDialog.BUTTON_POSITIVE);
		type(rush, R.id.feeIncGeneral, ".");
		button(rush.getWindow().getDecorView(), "Submit").performClick();
		Portal.dialog(Message.FILL_BLANK.getDesc());
		// A refused amount leaves the screen open.
		assertFalse(rush.isFinishing());
		type(rush, R.id.feeIncGeneral, "25");
		submit(rush);
		// Slot 1 is the first free slot.
		assertEquals("Rush $ 25.00", slot(1));

		// general and labels are paired by index. Each general screen's item goes into slot 2
		// while Rush holds slot 1, and deleting it frees slot 2 for the next screen.
		int[] general = { R.id.newfee2, R.id.newfee3, R.id.newfee6, R.id.newfee7, R.id.newfee8, R.id.newfee9, R.id.newfee11,
				R.id.newfee12, R.id.newfee13, R.id.newfee14, R.id.newfee15, R.id.newfee18, R.id.newfee19 };
		String[] labels = { "Market Rent/Schedule A", "Travel Time and Expenses", "Missed/Second Appointment", "Vacant Land",
				"Acreage", "Two Values", "Affidavits", "Waterfront", "Ferry Expense", "Airline expense", "Same Day Service",
				"Rural Property", "FHA/HUD Addendum" };
		for (int i = 0; i < general.length; i++) {
			add(general[i], "12.5");
			assertEquals(labels[i] + " $ 12.50", slot(2));
			delete(2, AlertDialog.BUTTON_POSITIVE);
		}

		add(R.id.newfee16, "10");
		// A second Rush item is refused as a duplicate, and slot 2 stays empty.
		Portal.dialog(fee.getString(R.string.fi_duplicate_entry));
		assertEquals("N/A $ 0.00", slot(2));
		// Only Rush remains: 25.00 added to the 520.00 base fee gives 545.00.
		assertEquals("$ 25.00 / $ 545.00", totals());
	}

	@Test
	public void mileageIsPricedPerMileAndRefusedWithTravelTimeInAnUrbanRegion() throws Exception {
		feeTab("100234");
		fee.findViewById(R.id.newfee1).performClick();
		// Request 100234 refuses both mileage and travel time with a message, and no screen is
		// started.
		Portal.dialog(fee.getString(R.string.fi_mileage_prohabit));
		fee.findViewById(R.id.newfee3).performClick();
		Portal.dialog(fee.getString(R.string.fi_travel_prohabit));
		assertNull(shadowOf((Activity) results).peekNextStartedActivity());

		feeTab("100240");
		Activity mileage = pick(R.id.newfee1);
		button(mileage.getWindow().getDecorView(), "Submit").performClick();
		Portal.press(Portal.dialog(Message.FILL_BLANK.getDesc()), AlertDialog.BUTTON_POSITIVE);
		// A value with a comma is refused like an empty one.
		type(mileage, R.id.mileageText, "1,200");
		button(mileage.getWindow().getDecorView(), "Submit").performClick();
		Portal.dialog(Message.FILL_BLANK.getDesc());
		assertFalse(mileage.isFinishing());
		type(mileage, R.id.mileageText, "100");
		FeeIncreaseItem item = submit(mileage);
		// 100 miles at 0.555 each gives 55.50; the item keeps both the distance and the rate.
		assertEquals("Mileage $ 55.50", slot(1));
		assertEquals("100", item.getDistance());
		assertEquals("0.555", item.getDistance_rate());
	}

	@Test
	public void multiplexTakesTheChosenKindOrDuplex() throws Exception {
		feeTab("100240");
		Activity multiplex = pick(R.id.newfee4);
		type(multiplex, R.id.feeInMultiplex, "60");
		submit(multiplex);
		// With no toggle pressed, the kind is Duplex.
		assertEquals("Duplex $ 60.00", slot(1));

		multiplex = pick(R.id.newfee4);
		multiplex.findViewById(R.id.toggleButtonFourplex).performClick();
		type(multiplex, R.id.feeInMultiplex, "90");
		submit(multiplex);
		assertEquals("Fourplex $ 90.00", slot(2));
	}

	@Test
	public void executivePropertyTakesItsValueRange() throws Exception {
		feeTab("100240");
		Activity executive = pick(R.id.newfee5);
		((Spinner) executive.findViewById(R.id.executivePropertyValues)).setSelection(1);
		type(executive, R.id.feeExecutive, "150");
		FeeIncreaseItem item = submit(executive);
		assertEquals("Executive Property $ 150.00", slot(1));
		// Spinner index 1 is sent as the renovation value executive7.
		assertEquals("executive7", item.getRenovation());
	}

	@Test
	public void complexPropertyTakesItsKind() throws Exception {
		feeTab("100240");
		Activity complex = pick(R.id.newfee17);
		((Spinner) complex.findViewById(R.id.executivePropertyValues)).setSelection(2);
		type(complex, R.id.feeExecutive, "80");
		FeeIncreaseItem item = submit(complex);
		assertEquals("Complex Property $ 80.00", slot(1));
		// The complex screen reuses the executive spinner id; index 2 gives Mountain Top.
		assertEquals("Mountain Top", item.getComplex());
	}

	@Test
	public void commercialComponentTakesTheAreaToComplete() throws Exception {
		feeTab("100240");
		Activity commercial = pick(R.id.newfee10);
		type(commercial, R.id.areaToComplete, "Ground floor store");
		type(commercial, R.id.feeCommercial, "200");
		FeeIncreaseItem item = submit(commercial);
		assertEquals("Commercial Component $ 200.00", slot(1));
		// The area text is kept as the item's complete value.
		assertEquals("Ground floor store", item.getComplete());
	}

	@Test
	public void otherNeedsADescriptionAndShowsIt() throws Exception {
		feeTab("100240");
		Activity other = pick(R.id.newfee20);
		type(other, R.id.feeAmount, "40");
		button(other.getWindow().getDecorView(), "Submit").performClick();
		Portal.dialog(Message.FILL_BLANK.getDesc());
		// An amount without a description is refused.
		assertFalse(other.isFinishing());

		type(other, R.id.feeDescription, "Extra photos");
		submit(other);
		assertEquals("Extra photos $ 40.00", slot(1));
		// 40.00 plus the 520.00 base gives 560.00.
		assertEquals("$ 40.00 / $ 560.00", totals());
	}

	@Test
	public void deleteAfterItsConfirmFreesTheSlotAndTheTotalsFollow() throws Exception {
		feeTab("100240");
		assertEquals("$ 520.00", ((TextView) fee.findViewById(R.id.feeIncBaseFee)).getText().toString());
		assertEquals("$ 0.00 / $ 0.00", totals());
		add(R.id.newfee12, "50");
		add(R.id.newfee16, "25.5");
		// The increases are 50 + 25.5 = 75.50, and 520 + 75.50 = 595.50.
		assertEquals("$ 75.50 / $ 595.50", totals());

		// Answering No in the confirm keeps the item.
		delete(1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Waterfront $ 50.00", slot(1));
		delete(1, AlertDialog.BUTTON_POSITIVE);
		// Deleting slot 1 leaves it empty while Rush stays in slot 2, so the totals become 25.50 /
		// 545.50.
		assertEquals("N/A $ 0.00", slot(1));
		assertEquals("$ 25.50 / $ 545.50", totals());

		add(R.id.newfee11, "30");
		// The next item fills slot 1, the first free one, giving 55.50 / 575.50.
		assertEquals("Affidavits $ 30.00", slot(1));
		assertEquals("$ 55.50 / $ 575.50", totals());
		delete(1, AlertDialog.BUTTON_POSITIVE);
		delete(2, AlertDialog.BUTTON_POSITIVE);
		// With both items deleted, both totals return to 0.00.
		assertEquals("$ 0.00 / $ 0.00", totals());
	}

	@Test
	public void submitSendsTheItemsAndShowsTheReplyUnlessTheStatusForbidsIt() throws Exception {
		feeTab("100241");
		add(R.id.newfee16, "20");
		button(fee.getWindow().getDecorView(), "Submit").performClick();
		// Request 100241's status forbids a fee increase, so nothing reaches the server.
		Portal.dialog(Message.FEE_INC_REQ_STATUS.getDesc());
		assertNull(Portal.server().request("100241").get("feeIncreases"));

		feeTab("100240");
		button(fee.getWindow().getDecorView(), "Submit").performClick();
		// Submitting with no items first shows the fi_warning message.
		Portal.press(Portal.dialog(fee.getString(R.string.fi_warning)), AlertDialog.BUTTON_POSITIVE);
		Activity screen = pick(R.id.newfee1);
		type(screen, R.id.mileageText, "100");
		submit(screen);
		screen = pick(R.id.newfee5);
		((Spinner) screen.findViewById(R.id.executivePropertyValues)).setSelection(1);
		type(screen, R.id.feeExecutive, "150");
		submit(screen);
		screen = pick(R.id.newfee17);
		((Spinner) screen.findViewById(R.id.executivePropertyValues)).setSelection(2);
		type(screen, R.id.feeExecutive, "80");
		submit(screen);
		screen = pick(R.id.newfee20);
		type(screen, R.id.feeAmount, "40");
		type(screen, R.id.feeDescription, "Extra photos");
		submit(screen);
		// Deleting slot 1 drops the 55.50 mileage item, leaving 150 + 80 + 40 = 270.00 over 3
		// items.
		delete(1, AlertDialog.BUTTON_POSITIVE);
		button(fee.getWindow().getDecorView(), "Submit").performClick();
		Portal.dialog("The fee increase request for 3 item(s), $ 270.00 in all, has been sent.");

		JSONObject request = Portal.server().request("100240");
		// The server marks the request's fee increase as Pending.
		assertEquals("Pending", request.get("feeIncreaseStatus"));
		JSONArray feeIncreases = (JSONArray) request.get("feeIncreases");
		// Takes the items of the latest fee increase on the request.
		JSONArray sent = (JSONArray) ((JSONObject) feeIncreases.get(feeIncreases.size() - 1)).get("items");
		assertEquals(3, sent.size());
		// Each row holds the type, the amount, the key of the item's extra value and that value;
		// the items are expected in the order they sat in the slots.
		String[][] expected = { { "Executive Property", "150", "renovation", "executive7" },
				{ "Complex Property", "80", "complex", "Mountain Top" }, { "Extra photos", "40", "other_desc", "Extra photos" } };
		for (int i = 0; i < 3; i++) {
			JSONObject item = (JSONObject) sent.get(i);
			assertEquals(expected[i][0], item.get("type"));
			assertEquals(expected[i][1], item.get("amount"));
			assertEquals(expected[i][3], item.get(expected[i][2]));
		}
	}
}
