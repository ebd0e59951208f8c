/*
 * Robolectric tests that drive the appraisal form of one request through its offline path and
 * check what ends up saved or sent. The offline path covers saving on the phone with Work offline,
 * reopening from the login screen, adding a camera picture, submitting after a login dialog, the
 * failures on the way, and deleting. Two further tests work online, one for a gallery picture and
 * one for the property map and its location fix. Activities the app starts are taken from the
 * application's start queue in order by started(), so each helper must consume the starts it
 * causes. Results are read from the shared AppraisalForm instance through page(), or from the
 * portal's server through Portal.server().
 */
package com.quareto.android;

import static com.quareto.android.Portal.back;
import static com.quareto.android.Portal.button;
import static com.quareto.android.Portal.click;
import static com.quareto.android.Portal.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.quareto.android.camera.ImagePickActivity;
import com.quareto.android.form.AppraisalForm;
import com.quareto.android.form.FormActivity;
import com.quareto.android.map.NASItemizedOverlay;
import com.quareto.android.map.NASLocation;
import com.quareto.android.util.Localization.Message;

import java.io.File;
import java.io.FileOutputStream;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The appraisal form offline (saved on the phone, reopened, submitted after logging in), its photos
 * and the property's map, on request 100245, which no other test class uses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormOfflineTest {

	/**
	 * Also the name of the local save file in the files directory and the item id of the
	 * saved-forms popup menu, as deleteRemovesTheSavedForm and the first test rely on.
	 */
	private static final String NAS = "100245";

	@Before
	public void portal() throws Exception {
		Portal.start();
	}

	/**
	 * Takes a View rather than an Activity, so it also fills fields inside a dialog's decor view.
	 */
	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** Starts the next activity the app started, as the system would, and keeps its controller. */
	private static <T extends Activity> ActivityController<T> started() throws Exception {
		// The app may queue the start only after background work, so this waits; peek leaves the
		// intent queued, and the next line takes it off, so the following call sees the start
		// after it.
		Portal.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume to visible, as the system
		// would after the start.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** From the open form, Work offline and Yes: returns the form reopened offline. */
	private static FormActivity workOffline(FormActivity online) throws Exception {
		click(online, R.id.formWorkOfflineButton);
		// The confirmation's message is the two strings joined by a blank line; Yes saves the form
		// and restarts it offline.
		Portal.press(Portal.dialog(online.getString(R.string.workOfflineMsg0) + "\n\n"
				+ online.getString(R.string.workOfflineMsg1)), AlertDialog.BUTTON_POSITIVE);
		// The reopened form is queued first and the login screen second; both are consumed here so
		// later started() calls in a test see only what the test triggers.
		FormActivity offline = FormOfflineTest.<FormActivity>started().get();
		assertEquals("the login screen comes first, below it", NASAndroidActivity.class, started().get().getClass());
		return offline;
	}

	/**
	 * Reads the in-memory form rather than a saved copy, so it shows edits made before any save;
	 * page 0 is the one holding file_number.
	 */
	private static Object page(int page, String key) {
		return AppraisalForm.getInstance().getForm(page).get(key);
	}

	@Test
	public void aFormSavedOfflineIsReopenedFromTheLoginScreenAndSubmittedWithItsPhoto() throws Exception {
		FormActivity offline = workOffline(Portal.openForm(NAS));
		// The toast confirms the local save before anything else is checked.
		assertEquals("Form successfully saved in local", ShadowToast.getTextOfLatestToast());
		assertEquals(NAS, ((TextView) offline.findViewById(R.id.formNASNbrLbl)).getText().toString());
		assertEquals(offline.getString(R.string.offline),
				((TextView) offline.findViewById(R.id.NetworkStatus)).getText().toString());

		click(offline, R.id.itemPhotos);
		// Photos opens a TabActivity whose current tab is an ActivityGroup, and the photos page is
		// that group's current activity.
		TabActivity sections = FormOfflineTest.<TabActivity>started().get();
		Activity photos = ((ActivityGroup) sections.getCurrentActivity()).getCurrentActivity();
		click(photos, R.id.formPhotoAdditionalImage1);
		// The controller is kept so the pick screen can be paused and resumed after the camera
		// finishes.
		ActivityController<ImagePickActivity> pick = started();
		click(pick.get(), R.id.captureCameraButton);
		Activity camera = started().get();
		// Pressing the camera screen's Take picture button finishes it, as the next assertion
		// checks.
		click(button(camera.getWindow().getDecorView(), "Take picture"));
		assertTrue(camera.isFinishing());
		// Pausing and resuming stands in for coming back from the camera; the captured image is
		// expected to show after this.
		pick.pause().resume();
		assertNotNull(((ImageView) pick.get().findViewById(R.id.captruedImage)).getDrawable());
		type(pick.get().getWindow().getDecorView(), R.id.imageDescription, "Garden shed");
		// Back leaves the pick screen, and the description typed here is then found on page 6
		// under slot 1's key.
		back(pick.get());
		assertEquals("Garden shed", page(6, "additional_image_describe1"));
		// A PNG copy of the picture is written under Pictures/NASImages, and exactly one copy is
		// expected.
		File[] copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"NASImages").listFiles();
		assertEquals(1, copies.length);
		assertTrue(copies[0].getName().endsWith(".png"));

		// Save writes the offline form, with its photo, to the phone before the app is launched
		// again.
		click(offline, R.id.formSaveButton);

		Activity login = Portal.launch();
		click(login, R.id.icon_offline_form);
		FormActivity saved = FormOfflineTest.<FormActivity>started().get();
		// A form opened from the login screen's offline icon is blank until a saved one is picked.
		assertEquals("", ((TextView) saved.findViewById(R.id.formNASNbrLbl)).getText().toString());
		click(saved, R.id.icon_offline_form);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Only this request was saved, so the popup holds one entry, whose id is the request
		// number.
		assertEquals(1, menu.getMenu().size());
		menu.getMenu().performIdentifierAction(Integer.parseInt(NAS), 0);
		// Loading the picked form is posted, so idle() runs it before the label is read.
		idle();
		assertEquals(NAS, ((TextView) saved.findViewById(R.id.formNASNbrLbl)).getText().toString());

		click(saved, R.id.formSubmitButton);
		// Submitting offline first asks for a login in a dialog with its own user, password and
		// login views.
		AlertDialog loginDialog = ShadowAlertDialog.getLatestAlertDialog();
		type(loginDialog.getWindow().getDecorView(), R.id.custom_login_uname, "jdoe");
		type(loginDialog.getWindow().getDecorView(), R.id.custom_login_pwd, "Appr2026!");
		click(loginDialog.findViewById(R.id.custom_login_login));
		// After the login, the alternate-email confirmation names the account's email between two
		// strings; Yes sends the form.
		AlertDialog alternate = Portal.dialog(saved.getString(R.string.alterEmailMsg0) + " jdoe@appraisers.example.\n\n"
				+ saved.getString(R.string.alterEmailMsg1));
		Portal.press(alternate, AlertDialog.BUTTON_POSITIVE);
		Portal.dialog(Message.TEXT.getDesc(Message.FORM_SUBMIT));

		// The portal keeps the form as [pages, extra]; part 0 is the list of pages, and page 6
		// holds slot 1's picture as Base64 JPEG.
		JSONArray kept = (JSONArray) Portal.server().request(NAS).get("form");
		JSONObject photosPage = (JSONObject) ((JSONArray) kept.get(0)).get(6);
		byte[] jpeg = Base64.decode((String) photosPage.get("additional_image1"), Base64.DEFAULT);
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// A width under 640 shows the camera picture was scaled down before it was stored.
		assertTrue("the camera's picture, scaled down", photo.getWidth() < 640);
		// The tolerance of 8 absorbs JPEG rounding of the pixel's blue channel.
		assertEquals(180, Color.blue(photo.getPixel(10, 10)), 8);
		assertEquals("Garden shed", photosPage.get("additional_image_describe1"));
	}

	@Test
	public void submittingOfflineNeedsTheNetworkAndTheRightPassword() throws Exception {
		FormActivity offline = workOffline(Portal.openForm(NAS));
		ConnectivityManager connectivity = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after the no-network case.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, Submit shows only a toast and asks for no login.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(offline, R.id.formSubmitButton);
		assertEquals(offline.getString(R.string.noNetworkMsg), ShadowToast.getTextOfLatestToast());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		click(offline, R.id.formSubmitButton);
		AlertDialog loginDialog = ShadowAlertDialog.getLatestAlertDialog();
		View fields = loginDialog.getWindow().getDecorView();
		type(fields, R.id.custom_login_uname, "jdoe");
		// With the password left empty, the login shows the fill-blank message instead of calling
		// the portal.
		click(loginDialog.findViewById(R.id.custom_login_login));
		Portal.dialog(Message.FILL_BLANK.getDesc());
		// The same dialog is reused: its user name stays, and only the password changes.
		type(fields, R.id.custom_login_pwd, "wrong");
		click(loginDialog.findViewById(R.id.custom_login_login));
		Portal.dialog(Message.LOGIN_FAIL.getDesc());
		// A failed login leaves the offline form loaded and still submittable.
		assertTrue("the form stays loaded", offline.findViewById(R.id.formSubmitButton).isEnabled());
		assertEquals(NAS, page(0, "file_number"));
	}

	@Test
	public void deleteRemovesTheSavedForm() throws Exception {
		FormActivity offline = workOffline(Portal.openForm(NAS));
		// The local save is a file named after the request in the app's files directory.
		File saved = new File(offline.getFilesDir(), NAS);
		assertTrue(saved.exists());
		click(offline, R.id.formDeleteButton);
		// The confirmation's message is the delete string, a colon and space, then the request
		// number.
		Portal.press(Portal.dialog(offline.getString(R.string.deleteLocalForm) + ": " + NAS), AlertDialog.BUTTON_POSITIVE);
		assertFalse(saved.exists());
		// After deleting, the form is emptied: the number label is blank and Submit is disabled.
		assertEquals("", ((TextView) offline.findViewById(R.id.formNASNbrLbl)).getText().toString());
		assertFalse(offline.findViewById(R.id.formSubmitButton).isEnabled());
		click(offline, R.id.icon_offline_form);
		// With the only saved form gone, the saved-forms popup has no entries.
		assertEquals(0, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
	}

	/** Opens the form online, answers Yes to work online and taps a section: the page of its tab. */
	private static Activity online(int section) throws Exception {
		// Portal.workOnline answers Yes to working online, and the section tap then switches the
		// tab of the ResultsActivity that hosts the form.
		FormActivity form = Portal.openForm(NAS);
		Portal.workOnline(form);
		click(form, section);
		// The form is a tab of ResultsActivity; the chosen tab is an ActivityGroup whose current
		// activity is the section's page.
		ResultsActivity results = (ResultsActivity) form.getParent();
		return ((ActivityGroup) results.getCurrentActivity()).getCurrentActivity();
	}

	@Test
	public void aGalleryPictureLandsInTheFormWithItsDescription() throws Exception {
		Activity photos = online(R.id.itemPhotos);
		click(photos, R.id.formPhotoAdditionalImage7);
		ActivityController<ImagePickActivity> pick = started();
		click(pick.get(), R.id.captureGalleryButton);
		// The gallery button asks for a picture with ACTION_PICK, and the intent is kept to answer
		// it.
		Intent gallery = shadowOf(pick.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A real 300 by 200 red JPEG is written to the cache, so the returned URI points at a
		// readable file.
		File picture = new File(pick.get().getCacheDir(), "kitchen.jpg");
		Bitmap kitchen = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		kitchen.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			kitchen.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivers RESULT_OK with the file's URI, as a gallery would return it to the pick screen.
		shadowOf(pick.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(((ImageView) pick.get().findViewById(R.id.captruedImage)).getDrawable());
		type(pick.get().getWindow().getDecorView(), R.id.imageDescription, "Kitchen");
		back(pick.get());
		// Back both stores the picture and description in the form and finishes the pick screen.
		assertTrue(pick.get().isFinishing());

		// Slot 7 is stored on page 7, whereas slot 1 was on page 6.
		byte[] jpeg = Base64.decode((String) page(7, "additional_image7"), Base64.DEFAULT);
		Bitmap kept = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The gallery picture keeps its 300-pixel width, and its red channel is checked to within
		// 8 for JPEG rounding.
		assertEquals(300, kept.getWidth());
		assertEquals(255, Color.red(kept.getPixel(10, 10)), 8);
		assertEquals("Kitchen", page(7, "additional_image_describe7"));
	}

	@Test
	public void propertyInformationKeepsTheAddressTheMapCentresOnAndFollowsALocationFix() throws Exception {
		Activity property = online(R.id.itemPropertyInfo);
		// The street number, the name and the selected street type join with spaces into the
		// address the request holds.
		assertEquals("9 Bay St", ((EditText) property.findViewById(R.id.streetNbrText)).getText() + " "
				+ ((EditText) property.findViewById(R.id.streetNameText)).getText() + " "
				+ ((Spinner) property.findViewById(R.id.streetTypeText)).getSelectedItem());
		assertEquals("ON", ((Spinner) property.findViewById(R.id.provinceText)).getSelectedItem());
		back(property);
		// The property page's parent is its group, whose parent is the ResultsActivity holding the
		// tabs.
		ResultsActivity results = (ResultsActivity) property.getParent().getParent();
		// Tab 8 is a group whose current page has the Map button.
		Activity photos = ((ActivityGroup) Portal.tab(results, 8)).getCurrentActivity();
		click(button(photos.getWindow().getDecorView(), "Map"));
		ActivityController<NASLocation> shown = started();
		NASLocation map = shown.get();
		MapView view = (MapView) map.findViewById(R.id.mapView);
		Object controller = view.getController();
		// The map sets its centre after the page is shown, so the test waits until the
		// controller's private centre field is set, reading it by reflection.
		Portal.idleUntil(() -> ReflectionHelpers.getField(controller, "center") != null);
		JSONObject request = Portal.server().request(NAS);
		Object center = ReflectionHelpers.getField(controller, "center");
		// Centres are kept in microdegrees: the request's latitude is multiplied by 1E6 and
		// truncated, so 43.65 would become 43650000.
		assertEquals((int) ((Double) request.get("lat") * 1E6), (int) ReflectionHelpers.getField(center, "latitudeE6"));
		assertEquals((int) ((Double) request.get("lng") * 1E6), (int) ReflectionHelpers.getField(center, "longitudeE6"));
		// The map shows one overlay holding one item.
		assertEquals(1, view.getOverlays().size());
		assertEquals(1, ((NASItemizedOverlay) view.getOverlays().get(0)).size());

		// A GPS fix at 46.5, -81.0 moves the centre to 46500000 and -81000000 microdegrees.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.5);
		fix.setLongitude(-81.0);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The location callback is posted, so idle() runs it before the centre is read.
		idle();
		center = ReflectionHelpers.getField(controller, "center");
		assertEquals(46500000, (int) ReflectionHelpers.getField(center, "latitudeE6"));
		assertEquals(-81000000, (int) ReflectionHelpers.getField(center, "longitudeE6"));

		LocationManager gps = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		// The map registers exactly one location listener while it is shown.
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		back(map);
		// Back alone does not run the lifecycle under Robolectric, so the controller pauses, stops
		// and destroys the map to check that it unregisters.
		shown.pause().stop().destroy();
		assertEquals("closing the map ends its GPS updates", 0, shadowOf(gps).getLocationUpdateListeners().size());
	}
}
