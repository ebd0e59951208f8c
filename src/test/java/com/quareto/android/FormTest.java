/*
 * Robolectric tests of the appraisal form worked online from the Form tab of a request. One test
 * fetches a standard for a request that has none and checks notes. Another turns on working online
 * and checks what the autosave sends. A third fills every section, submits, checks each kept value
 * and the portal's failure replies, then reopens the request and checks the values are shown
 * again. The helpers idle the main looper before reading views or dialogs, so posted work such as
 * a started page or a shown popup is in place first. What was sent is read from the portal's
 * server as [pages, extra]: part 0 is a list of page objects, and part 1 holds extra values, with
 * the alternate email at index 1. The AppraisalForm instance and NASActivity's static autosave
 * fields are shared between the app and these checks.
 */
package com.quareto.android;

import static com.quareto.android.Portal.back;
import static com.quareto.android.Portal.click;
import static com.quareto.android.Portal.idle;
import static com.quareto.android.Portal.openForm;
import static com.quareto.android.Portal.visible;
import static com.quareto.android.Portal.workOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quareto.android.form.AppraisalForm;
import com.quareto.android.form.ExteriorGroup;
import com.quareto.android.form.FormActivity;
import com.quareto.android.form.FormNotesActivity;
import com.quareto.android.form.InteriorGroup;
import com.quareto.android.form.PropertyGroup;
import com.quareto.android.util.Localization.Message;

import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The appraisal form online, from the Form tab of a request: 100244 never gets a form from these
 * tests, 100231 gets the forms they submit.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

	@Before
	public void portal() throws Exception {
		Portal.start();
	}

	/**
	 * Sets the text directly, without key events, and does not idle.
	 */
	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@SuppressWarnings("unchecked")
	private static void pick(Activity page, int id, String item) {
		// Selects by the item's position in the adapter, so the item must be one of the adapter's
		// strings.
		Spinner spinner = (Spinner) page.findViewById(id);
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
		// The spinner's selection listener is called through a posted message, so idle() lets the
		// page record the choice.
		idle();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static Object selected(Activity page, int id) {
		return ((Spinner) page.findViewById(id)).getSelectedItem();
	}

	private static boolean checked(Activity page, int id) {
		return ((CheckBox) page.findViewById(id)).isChecked();
	}

	/** The page a group (or a page hosting pages) started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T page(Activity group) {
		// Idling first lets a page that was just started become the group's current activity.
		idle();
		return (T) ((ActivityGroup) group).getCurrentActivity();
	}

	private static AlertDialog popup() {
		// A click may show its dialog through posted work, so idle() runs first and the latest
		// dialog is the one just opened.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the popup's own field and presses its Ok. */
	private static void enter(String text) {
		AlertDialog popup = popup();
		((EditText) shadowOf(popup).getView()).setText(text);
		Portal.press(popup, AlertDialog.BUTTON_POSITIVE);
	}

	/** Picks an item of the list popup shown last. */
	private static void choose(int item) {
		// Clicks the item at that index in the list of the latest dialog, then idles so the choice
		// is stored.
		shadowOf(popup()).clickOnItem(item);
		idle();
	}

	/** Taps the Form tab beside the sections; the form screen stops the autosave on its return. */
	private static void formTab(ResultsActivity results) {
		// The Form tab is at index 9 of the tab widget.
		results.getTabHost().getTabWidget().getChildAt(9).performClick();
		idle();
	}

	/** The form the portal keeps for a request: [pages, extra], or null. */
	private static JSONArray keptForm(String nasNbr) {
		// The server's request method is called by reflection with a String parameter, and it
		// returns the request as a map.
		Map<?, ?> request = ReflectionHelpers.callInstanceMethod(Portal.server(), "request",
				ClassParameter.from(String.class, nasNbr));
		return (JSONArray) request.get("form");
	}

	private static Object kept(JSONArray form, int part, int page, String key) {
		// For example, part 1, page 0 is the first object of the extra part, where comments and
		// room finishes are kept.
		return ((JSONObject) ((JSONArray) form.get(part)).get(page)).get(key);
	}

	@Test
	public void aRequestWithoutAFormFetchesTheStandardPickedAndHasNotes() throws Exception {
		// Tab 4 of a newly opened request is its form, which fetches the request while a
		// connecting dialog shows.
		FormActivity form = Portal.tab(Portal.openRequest("jdoe", "Appr2026!", "100244"), 4);
		AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();
		Portal.idleUntil(() -> !connecting.isShowing());
		assertEquals("100244", text(form, R.id.formNASNbrLbl));
		// Both standards are offered, but working online is hidden until one is picked.
		assertTrue(visible(form, R.id.CUSPAP) && visible(form, R.id.USPAP));
		assertFalse(visible(form, R.id.formOnlineButton));

		click(form, R.id.USPAP);
		// Each tap fetches its standard's form: USPAP gives form_ID 1087, then CUSPAP replaces it
		// with 87.
		Portal.idleUntil(() -> "1087".equals(AppraisalForm.getInstance().getForm(0).get("form_ID")));
		click(form, R.id.CUSPAP);
		Portal.idleUntil(() -> "87".equals(AppraisalForm.getInstance().getForm(0).get("form_ID")));
		JSONObject page0 = AppraisalForm.getInstance().getForm(0);
		assertEquals("100244", page0.get("file_number"));
		assertEquals("Victor Hugo", page0.get("subject_name"));
		// The address is built from the request's parts, and the empty ones leave trailing spaces.
		assertEquals("140 Front St  ", page0.get("property_address"));
		assertTrue(visible(form, R.id.formOnlineButton) && visible(form, R.id.formWorkOfflineButton));
		// The working buttons appear once a form is loaded, but the sections stay hidden until
		// working online.
		assertFalse(visible(form, R.id.itemPropertyInfo));

		click(form, R.id.formNotesButton);
		// Notes opens FormNotesActivity whether or not the form is worked online.
		assertEquals(FormNotesActivity.class, Portal.next(form).getClass());
	}

	@Test
	public void workOnlineShowsTheSectionsAndItsAutosaveSendsTheForm() throws Exception {
		FormActivity form = openForm("100231");
		ResultsActivity results = (ResultsActivity) form.getParent();
		workOnline(form);
		assertTrue(visible(form, R.id.itemPropertyInfo) && visible(form, R.id.itemInterior)
				&& visible(form, R.id.formSubmitButton) && visible(form, R.id.formOfflineButton));
		assertFalse(visible(form, R.id.formOnlineButton));
		// Working online shows the sections and Submit and announces the autosave in a toast.
		assertEquals(form.getString(R.string.autoSaveMsg), ShadowToast.getTextOfLatestToast());

		click(form, R.id.itemPropertyInfo);
		// A section opens tab 5, and the form's own tab indicator at index 4 is hidden.
		assertEquals(5, results.getTabHost().getCurrentTab());
		assertEquals(View.GONE, results.getTabHost().getTabWidget().getChildAt(4).getVisibility());
		type(page(PropertyGroup.group), R.id.clientText, "Autosaved Owner");
		// Moving to tab 6 leaves the property page; the client typed there is found in the form
		// the autosave sends.
		Portal.tab(results, 6);

		// The autosave task is NASActivity's static Runnable; running it directly sends the form
		// without waiting for the timer.
		Runnable autosave = ReflectionHelpers.getStaticField(NASActivity.class, "autoSaveTask");
		autosave.run();
		AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();
		Portal.idleUntil(() -> !connecting.isShowing());
		// The latest dialog is still the connecting one, so the autosave's reply opened no dialog.
		assertEquals("an autosave shows no reply", connecting, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Autosaved Owner", kept(keptForm("100231"), 0, 0, "subject_name"));
		// An autosave sends form_flag Save, and the extra part's alternate email is empty.
		assertEquals("Save", kept(keptForm("100231"), 0, 0, "form_flag"));
		assertEquals("", ((JSONArray) keptForm("100231").get(1)).get(1));

		formTab(results);
		assertEquals(form, results.getCurrentActivity());
		// Returning to the Form tab clears the static autosave timer.
		assertNull(ReflectionHelpers.getStaticField(NASActivity.class, "autoSaveTimer"));

		// after the autosave's reply, picking the standard again fetches the kept form and shows it
		click(form, R.id.CUSPAP);
		Portal.idleUntil(() -> visible(form, R.id.formOnlineButton));
		assertEquals("Autosaved Owner", AppraisalForm.getInstance().getForm(0).get("subject_name"));
	}

	@Test
	public void everySectionIsSubmittedWithTheAlternateEmailAndShownAgainOnReopening() throws Exception {
		FormActivity form = openForm("100231");
		ResultsActivity results = (ResultsActivity) form.getParent();
		workOnline(form);

		click(form, R.id.itemPropertyInfo);
		// page() on the property group returns the page the section tap started.
		Activity property = page(PropertyGroup.group);
		type(property, R.id.clientText, "Sarah Connor");
		type(property, R.id.streetNbrText, "12");
		type(property, R.id.streetNameText, "Elm");
		pick(property, R.id.streetTypeText, "St");
		pick(property, R.id.provinceText, "ON");
		back(property);

		ExteriorGroup exterior = Portal.tab(results, 6);
		Activity main = page(exterior);
		// Zoning No opens a dialog with its own view; picking the legal unit option with a
		// percentage of 2 records the conforming type as soon as Ok is pressed.
		click(main, R.id.zoningNo);
		View zoningNo = shadowOf(popup()).getView();
		zoningNo.findViewById(R.id.zoningNoLegalUnit).performClick();
		((EditText) zoningNo.findViewById(R.id.zoningNoPercentage2)).setText("2");
		Portal.press(popup(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("legal non-conforming",
				AppraisalForm.getInstance().getForm(0).get("zoning_conformingType_popup"));
		click(main, R.id.zoningYes);
		// Zoning Yes then asks for a number: the type becomes conforming and the unit 3, while the
		// legal unit of 2 from the No dialog is still kept.
		enter("3");
		pick(main, R.id.interiorOccupiedBy, "Tenant");
		click(main, R.id.exteriorSite);
		// Each exterior sub-page replaces the group's current page until back returns to the main
		// page.
		Activity site = page(exterior);
		type(site, R.id.siteDimension1, "50");
		pick(site, R.id.areaSpinner, "Acres");
		click(site, R.id.utility_gas);
		click(site, R.id.util_other);
		// Items 1, 2 and 4 of the three list popups are kept as the values checked below for other
		// utilities, driveway and features.
		choose(1);
		click(site, R.id.other_driveway);
		choose(2);
		click(site, R.id.feature_other);
		choose(4);
		click(site, R.id.elecrical_overhead);
		pick(site, R.id.hazardSpinner, "No");
		back(site);
		click(main, R.id.exteriorImprov);
		Activity improvements = page(exterior);
		pick(improvements, R.id.roofing, "Metal");
		pick(improvements, R.id.exteriorFinish, "Insulbrick");
		// Picking Insulbrick opens a number popup, and its 40 is kept on page 0 rather than with
		// the finish on page 1.
		enter("40");
		// The two-garage option is kept as a count of 2.
		click(improvements, R.id.twoGarage);
		back(improvements);

		InteriorGroup interior = Portal.tab(results, 7);
		Activity menu = page(interior);
		click(menu, R.id.interiorTaxInfoButton);
		Activity tax = page(interior);
		type(tax, R.id.taxLandText, "210000");
		click(tax, R.id.taxAssessmentDateText);
		View datePopup = shadowOf(popup()).getView();
		((DatePicker) datePopup.findViewById(R.id.datePickerAssessmentDate)).updateDate(2026, 2, 15);
		Portal.press(popup(), AlertDialog.BUTTON_POSITIVE);
		back(tax);
		click(menu, R.id.interiorMechanicalButton);
		Activity mechanical = page(interior);
		click(mechanical, R.id.breakers);
		click(mechanical, R.id.amps);
		// Ticking breakers keeps 1, and item 4 of the amps list keeps 200.
		choose(4);
		pick(mechanical, R.id.heatingSystem, "Forced Air");
		// The fuel description is kept in the extra part, not on a page.
		type(mechanical, R.id.fuel_type_describe, "Gas since 2019");
		back(mechanical);
		click(menu, R.id.interiorLevelButton);
		Activity levels = page(interior);
		click(levels, R.id.interiorLevelBasement);
		Activity basement = page(interior);
		pick(basement, R.id.basementType, "Full");
		click(basement, R.id.roomAllocationButton);
		Activity rooms = page(basement);
		// One kitchen plus two bedrooms makes the basement's room total 3, which is kept and shown
		// again on reopening.
		type(rooms, R.id.kitchen, "1");
		type(rooms, R.id.bedroom, "2");
		click(rooms, R.id.kitchenView);
		Activity finishes = page(rooms);
		// The kitchen's wall finish and fridge are kept in the extra part as 1 each.
		click(finishes, R.id.drywall_walls);
		click(finishes, R.id.fridge);
		type(finishes, R.id.flooring, "Tile");
		back(finishes);
		back(rooms);
		back(basement);
		int[] levelButtons = { R.id.interiorLevelMain, R.id.interiorLevelSecond, R.id.interiorLevelThird,
				R.id.interiorLevelFourth };
		// Each level n, counting from 0, gets n + 1 bathrooms and n + 1 four-piece baths, so the
		// main floor keeps 1 and the fourth floor 4.
		for (int n = 0; n < levelButtons.length; n++) {
			click(levels, levelButtons[n]);
			rooms = page(levels);
			type(rooms, R.id.bathroom, "" + (n + 1));
			click(rooms, R.id.bathroomView);
			type(page(rooms), R.id.bathroom4pcText, "" + (n + 1));
			back(page(rooms));
			back(rooms);
		}
		back(levels);
		// Back on the levels page puts the interior menu's decor view back as the first child of
		// the group's content.
		assertEquals("Back on the levels shows the interior menu", menu.getWindow().getDecorView(),
				((ViewGroup) interior.findViewById(android.R.id.content)).getChildAt(0));
		click(menu, R.id.interiorImprovButton);
		Activity interiorImprovements = page(interior);
		click(interiorImprovements, R.id.interiorImprovBuiltInsFireplace);
		// The fireplace is kept as 1 and average closets as 2.
		click(interiorImprovements, R.id.interiorImprovClosetsAverage);
		back(interiorImprovements);

		formTab(results);
		click(form, R.id.formSubmitButton);
		AlertDialog alternate = popup();
		// Submit first shows an alternate-email popup whose message names the account's email; the
		// address typed replaces it in the extra part.
		assertTrue(shadowOf(alternate).getMessage().toString().contains("jdoe@appraisers.example"));
		enter("desk@acme-lending.example");
		// The submit message is shown once the portal has kept the form.
		Portal.dialog(Message.TEXT.getDesc(Message.FORM_SUBMIT));

		JSONArray kept = keptForm("100231");
		assertEquals("Sarah Connor", kept(kept, 0, 0, "subject_name"));
		assertEquals("12 Elm St  ", kept(kept, 0, 0, "property_address"));
		assertEquals("St", kept(kept, 0, 2, "sttype_subj_cp123"));
		assertNull("page 2 holds the address parts only", kept(kept, 0, 2, "subject_name"));
		// The subject name is written on pages 0 and 17, but the address parts only on page 2.
		assertEquals("Sarah Connor", kept(kept, 0, 17, "subject_name"));
		assertNull("page 17 holds no address parts", kept(kept, 0, 17, "sttype_subj_cp123"));
		assertEquals("conforming", kept(kept, 0, 0, "zoning_conformingType_popup"));
		assertEquals("3", kept(kept, 0, 0, "zoning_unit_popup"));
		assertEquals("2", kept(kept, 0, 0, "zoning_legalUnit_popup"));
		assertEquals("Yes", kept(kept, 0, 0, "existing_use_zoning"));
		assertEquals("Tenant", kept(kept, 0, 0, "occupied_by"));
		assertEquals("3", kept(kept, 0, 0, "site_area_measure"));
		assertEquals("utility_gas", kept(kept, 0, 0, "utility_gas"));
		assertEquals("Fibre Optic", kept(kept, 0, 0, "utilities_other"));
		assertEquals("Interlock", kept(kept, 0, 0, "driveway_describe"));
		assertEquals("Waterfront", kept(kept, 0, 0, "features_other"));
		assertEquals("Overhead", kept(kept, 0, 0, "electrical"));
		assertEquals("No", kept(kept, 0, 0, "environmental_hazard"));
		assertEquals("Metal", kept(kept, 0, 1, "roofing"));
		assertEquals("Insulbrick", kept(kept, 0, 1, "exterior_finish"));
		assertEquals("40", kept(kept, 0, 0, "exterior_finish_insulbrick_popup"));
		assertEquals("2", kept(kept, 0, 1, "garages_carports"));
		assertEquals("210000", kept(kept, 0, 0, "land_assessment"));
		assertEquals("2026-03-15", kept(kept, 0, 0, "assessment_date"));
		assertEquals("1", kept(kept, 0, 1, "breakers"));
		assertEquals("200", kept(kept, 0, 1, "breakers_amps"));
		assertEquals("Forced Air", kept(kept, 0, 1, "heating_system"));
		assertEquals("Gas since 2019", kept(kept, 1, 0, "mechanical_fuel_type_comment"));
		assertEquals("Full", kept(kept, 0, 1, "basement_type"));
		assertEquals("3", kept(kept, 0, 1, "l_base_16"));
		assertEquals("1", kept(kept, 1, 0, "l_base_kitchen_interior_finish_walls_01"));
		assertEquals("1", kept(kept, 1, 0, "l_base_kitchen_fridge"));
		assertEquals("Tile", kept(kept, 1, 0, "l_base_kitchen_flooring"));
		assertEquals("1", kept(kept, 0, 1, "l_main_05"));
		assertEquals("4", kept(kept, 0, 1, "l_fourth_05"));
		assertEquals("1", kept(kept, 0, 1, "bath_4pcs_ra1"));
		assertEquals("3", kept(kept, 0, 1, "bath_4pcs_ra3"));
		assertEquals("1", kept(kept, 0, 1, "fireplace"));
		assertEquals("2", kept(kept, 0, 1, "closets"));
		// The submitted form still carries form_flag Save.
		assertEquals("Save", kept(kept, 0, 0, "form_flag"));
		assertEquals("desk@acme-lending.example", ((JSONArray) kept.get(1)).get(1));

		// the portal's failure replies to createForm
		form.postExecute("F100");
		// postExecute is the createForm reply handler: F100 shows Failed to submit, and F200 shows
		// Form error.
		Portal.dialog("Failed to submit");
		form.postExecute("F200");
		Portal.dialog("Form error");
		// and a call that fails is shown, and the form stays
		form.postExecute(form.getString(R.string.serverConnectionFail));
		Portal.dialog(form.getString(R.string.serverConnectionFail));
		// After the connection failure the form is still loaded and valid.
		assertTrue(AppraisalForm.getInstance().isValidForm());

		// Reopening the request loads its kept form, so CUSPAP is already checked and USPAP is
		// hidden.
		FormActivity again = Portal.tab(Portal.openRequest("jdoe", "Appr2026!", "100231"), 4);
		Portal.idleUntil(() -> visible(again, R.id.formOnlineButton));
		assertTrue(((RadioButton) again.findViewById(R.id.CUSPAP)).isChecked());
		assertFalse(visible(again, R.id.USPAP));
		results = (ResultsActivity) again.getParent();
		workOnline(again);
		click(again, R.id.itemPropertyInfo);
		assertEquals("Sarah Connor", text(page(PropertyGroup.group), R.id.clientText));
		exterior = Portal.tab(results, 6);
		main = page(exterior);
		assertTrue(((RadioButton) main.findViewById(R.id.zoningYes)).isChecked());
		assertEquals("Tenant", selected(main, R.id.interiorOccupiedBy));
		click(main, R.id.exteriorSite);
		site = page(exterior);
		assertTrue(checked(site, R.id.utility_gas));
		assertEquals("Fibre Optic", text(site, R.id.utilities_other));
		assertEquals("No", selected(site, R.id.hazardSpinner));
		back(site);
		click(main, R.id.exteriorImprov);
		assertEquals("Insulbrick", selected(page(exterior), R.id.exteriorFinish));
		// Opening improvements with Insulbrick already kept shows no number popup; the latest
		// dialog is not showing.
		assertFalse("the kept finish asks nothing", popup().isShowing());
		interior = Portal.tab(results, 7);
		menu = page(interior);
		click(menu, R.id.interiorTaxInfoButton);
		assertEquals("2026-03-15", text(page(interior), R.id.taxAssessmentDateText));
		back(page(interior));
		click(menu, R.id.interiorMechanicalButton);
		assertEquals("200", text(page(interior), R.id.amps));
		back(page(interior));
		click(menu, R.id.interiorLevelButton);
		levels = page(interior);
		click(levels, R.id.interiorLevelBasement);
		basement = page(interior);
		assertEquals("Full", selected(basement, R.id.basementType));
		click(basement, R.id.roomAllocationButton);
		rooms = page(basement);
		assertEquals("3", text(rooms, R.id.roomTotal));
		click(rooms, R.id.kitchenView);
		assertTrue(checked(page(rooms), R.id.fridge));
		assertEquals("Tile", text(page(rooms), R.id.flooring));
		click(menu, R.id.interiorImprovButton);
		// Average closets, kept as 2, comes back as the checked option.
		assertTrue(checked(page(interior), R.id.interiorImprovClosetsAverage));
		// Ending on the Form tab stops the autosave timer that working online started.
		formTab(results);
	}
}
