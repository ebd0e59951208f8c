/*
 * Drives the appraisal form screen in two modes: opened with a search result it works online
 * against the web services, otherwise it works on forms saved in app-private files named by NAS
 * number. Button and menu handlers either call the shared Services singleton, whose replies all
 * come back through postExecute, or read and write local files. A fetched or loaded form text ends
 * in validateForm, which hands it to the AppraisalForm singleton and decides which form type and
 * buttons show. The result, nasNbr, autoSave, currentFile and networkStatus fields carry state
 * between these callbacks.
 */
package com.quareto.android.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quareto.android.ChangePasswordActivity;
import com.quareto.android.INASActivity;
import com.quareto.android.NASActivity;
import com.quareto.android.R;
import com.quareto.android.ResultsActivity;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.util.Localization;
import com.quareto.android.util.TokenGetter;
import com.quareto.android.ws.PhoneInfo;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

import org.json.simple.JSONObject;

public class FormActivity extends NASActivity implements INASActivity,
		PopupMenu.OnMenuItemClickListener {
	/**
	 * Extra key under which showFormMenu passes the chosen tab index, as a string, to
	 * FormsActivity when the screen is offline.
	 */
	public final static String FORM_ITEM_SELECTED = "com.nas.android.FORMCONTENT";
	private String formString;

	private Services services = ServicesDetail.getInstance();
	/**
	 * Search result passed in by the launching intent; a non-empty value means online mode, and
	 * formSubmit and showFormMenu branch on it long after onCreate.
	 */
	private String result = null;
	private String nasNbr = "";

	private INASMsgDialog msg = NASMsgDialog.getInstance();
	/**
	 * True while an automatic submit is in flight, so postExecute drops that submit's reply;
	 * submit clears it and submitAction sets it.
	 */
	private boolean autoSave = false;
	/**
	 * Name of the local file last passed to loadForms; deleteForm removes this file, not the
	 * number shown on screen.
	 */
	private String currentFile = "";
	/**
	 * Holds the localized online or offline label; showFormButtons compares it with the online
	 * string to decide whether the mode buttons may appear.
	 */
	private String networkStatus = "";

	@Override
	public void onResume() {
		super.onResume();
		// Any automatic save left running is stopped whenever the screen comes back to the front,
		// before the offline icon is set for the current language.
		killAutoSave();
		offlineIconLocalization();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The presence of this extra chooses the mode: with a search result the form is fetched
		// online, without one it is loaded from local storage.
		result = intent.getStringExtra("com.nas.android.SEARCHRESULT");

		if (!TextUtils.isEmpty(result)) {
			setContentView(R.layout.form);

			onlineMode();

			// The search result is converted to an object and its nasNbr entry becomes the number
			// used in every service call; a result without that key throws here.
			nasNbr = services.convertStringArrayToObject(result).get("nasNbr")
					.toString();

			RadioButton uspap = (RadioButton) findViewById(R.id.USPAP);
			
			// The USPAP choice is hidden when the default locale's display language name matches
			// the French description, leaving only CUSPAP selectable.
			if(PhoneInfo.French.getDesc().equals(Locale.getDefault().getDisplayLanguage())) {
				uspap.setVisibility(View.GONE);
			}
			
			setNASNbr(nasNbr);
			// Asks the service whether a form already exists for this number; the reply arrives in
			// postExecute, where "true" fetches the CUSPAP form.
			checkForm(nasNbr);

			TextView status = (TextView) findViewById(R.id.NetworkStatus);
			networkStatus = getString(R.string.online);
			status.setText(networkStatus);
		} else {
			// Offline mode gets its NAS number from a different extra, which may be absent, hence
			// the null check before loading.
			nasNbr = intent.getStringExtra("com.nas.android.NASMsgDialog");
			// The window feature must be requested before setContentView, otherwise the custom
			// title cannot be installed.
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

			setContentView(R.layout.form);

			// Set custom title
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.window_savedform);

			offlineMode();

			if (nasNbr != null && !nasNbr.isEmpty()) {
				setNASNbr(nasNbr);
				// Loads the saved file named by this number, which validates it and sets the form
				// type and buttons.
				loadForms(nasNbr);
			}

			// Its return value is unused here; only the call is made.
			formSelected();

			TextView status = (TextView) findViewById(R.id.NetworkStatus);
			networkStatus = getString(R.string.offline);
			status.setText(networkStatus);
		}
	}

	public void setNASNbr(String nas) {
		TextView nasNbrLbl = (TextView) findViewById(R.id.formNASNbrLbl);
		nasNbrLbl.setText(nas);
	}

	public void showFileMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.file, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		Menu menu = popup.getMenu();

		// Saved files are added before the forms menu is inflated, so they come ahead of the fixed
		// entries.
		updateFileList(menu);

		inflater.inflate(R.menu.forms, menu);
		popup.setOnMenuItemClickListener(this);

		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save_form: {
			saveForm(getCurrentFocus());
			break;
		}
		default: {
			Log.d("Selected menu item: ", Integer.toString(item.getItemId()));
			// Any item other than save is a saved file whose menu id is the file name parsed as an
			// int, so the id turned back into text reopens that file, for example id 12345 loads
			// file "12345".
			loadForms(item.getItemId() + "");
			break;
		}

		}
		return true;
	}

	private void checkForm(String nasNbr) {
		try {
			// The singleton is fetched again before the call; the reply comes back through
			// postExecute.
			services = ServicesDetail.getInstance();
			services.isFormSelected(this, nasNbr);
		} catch (Exception e) {
			Log.e("[FormActivity] - result", e.getMessage());
		}
	}

	private void isOnline() {
		try {
			services = ServicesDetail.getInstance();
			services.isOnline(this);
		} catch (Exception e) {
			Log.e("[FormActivity] - isOnline", e.getMessage());
		}
	}

	private void refreshForm(String formType) {
		try {
			// Requests the form of the given type for the current number; the fetched text reaches
			// postExecute and then validateForm.
			services.getForm(this, nasNbr, formType);
		} catch (Exception e) {
			Log.i("[FormActivity] - initialize form ", e.getMessage());
		}
	}

	/**
	 * select is the tab index to open: 5 property info, 6 exterior, 7 interior, 8 photos, as
	 * passed by the handlers below.
	 */
	private void showFormMenu(int select) {
		if (!formSelected()) {
			msg.initOkError(FormActivity.this,
					Localization.Message.TEXT.getDesc(Localization.Message.FORM_SELECT));
			msg.show();
		} else if (!TextUtils.isEmpty(result)) {
			// Online, this activity must be hosted inside a ResultsActivity tab; tabs 0 to 4 are
			// hidden and tabs 5 to 9, the form pages, are shown before switching to the chosen
			// one.
			ResultsActivity activity = (ResultsActivity) getParent();
			TabHost tabhost = activity.getTabHost();
			tabhost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
			tabhost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
			tabhost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
			tabhost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
			tabhost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
			tabhost.getTabWidget().getChildAt(5).setVisibility(View.VISIBLE);
			tabhost.getTabWidget().getChildAt(6).setVisibility(View.VISIBLE);
			tabhost.getTabWidget().getChildAt(7).setVisibility(View.VISIBLE);
			tabhost.getTabWidget().getChildAt(8).setVisibility(View.VISIBLE);
			tabhost.getTabWidget().getChildAt(9).setVisibility(View.VISIBLE);
			tabhost.setCurrentTab(select);
		} else {
			// Offline there is no tab host, so the chosen index is sent to FormsActivity as a
			// string extra.
			Intent formIntent = new Intent(this, FormsActivity.class);
			formIntent.putExtra(FORM_ITEM_SELECTED, select + "");
			startActivity(formIntent);
		}
	}

	public void propertyInfo(View view) {
		killTimeout();
		showFormMenu(5);
	}

	public void exterior(View view) {
		killTimeout();
		showFormMenu(6);
	}

	public void interior(View view) {
		killTimeout();
		showFormMenu(7);
	}

	public void photos(View view) {
		killTimeout();
		showFormMenu(8);
	}

	public void notes(View view) {
		startActivity(new Intent(this, FormNotesActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.itemPropertyInfo:
			if (resultCode == RESULT_OK) {
				formString = data.getStringExtra("result" + R.id.itemPropertyInfo);
			}
			break;
		case R.id.itemExterior:
			if (resultCode == RESULT_OK) {
				formString = data.getStringExtra("result" + R.id.itemExterior);
			}
			break;

		case R.id.itemInterior:
			if (resultCode == RESULT_OK) {
				formString = data.getStringExtra("result" + R.id.itemInterior);
			}
			break;
		}
	}

	/**
	 * Builds but does not show the dialog; the message quotes the appraiser_email value from page
	 * 0 of the current form.
	 */
	public AlertDialog alternativeEmailPopup(View parent) {
		final JSONObject obj = AppraisalForm.getInstance().getForm(0);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final EditText input = new EditText(parent.getContext());
		input.setSingleLine(true);
		builder.setView(input)
				.setMessage(
						getString(R.string.alterEmailMsg0) + " "
								+ (String) obj.get("appraiser_email") + ".\n\n"
								+ getString(R.string.alterEmailMsg1))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						AppraisalForm form = AppraisalForm.getInstance();
						// An empty entry is stored as "0" rather than left blank, which sets a
						// user submit apart from submitAction, which stores an empty string.
						form.setAltEmail(TextUtils.isEmpty(input.getText()
								.toString()) ? "0" : input.getText()
								.toString());
						// Submission starts only after the user confirms the address.
						submit();

					}
				});

		return builder.create();

	}

	/**
	 * Checks run in order: a form type must be chosen; offline with network the user must log in
	 * first, and postLogin later opens the email dialog; online with network the email dialog
	 * opens at once; without network only a toast appears.
	 */
	public void formSubmit(View view) {
		if (!formSelected()) {
			msg.initOkError(FormActivity.this,
					Localization.Message.TEXT.getDesc(Localization.Message.FORM_SELECT));
			msg.show();
		} else if (TextUtils.isEmpty(result) && hasNetwork()) {
			customLogin();
		} else if (hasNetwork()) {
			AlertDialog dialog = alternativeEmailPopup(view);
			dialog.show();
		} else {
			Toast.makeText(this, R.string.noNetworkMsg, Toast.LENGTH_LONG)
					.show();
		}

	}

	public void submit() {
		// Cleared so postExecute treats the create reply as a user action and shows the submitted
		// message.
		autoSave = false;
		try {
			RadioButton cuspap = (RadioButton) findViewById(R.id.CUSPAP);
			RadioButton uspap = (RadioButton) findViewById(R.id.USPAP);

			AppraisalForm appraisalForm = AppraisalForm.getInstance();

			// Marks the form as saved before its writers are sent; if page 0 has no form_ID this
			// throws and the catch below logs it, so nothing is sent.
			formSave(appraisalForm);

			// The checked radio button names the form type; with neither checked nothing is sent.
			if (cuspap.isChecked()) {
				services.createForm(this, nasNbr, "CUSPAP",
						appraisalForm.getReturnFormWriter(),
						appraisalForm.getReturnFormExtraWriter());
			} else if (uspap.isChecked()) {
				services.createForm(this, nasNbr, "USPAP",
						appraisalForm.getReturnFormWriter(),
						appraisalForm.getReturnFormExtraWriter());
			}
		} catch (Exception e) {
			Log.e("[FormActivity] - submit form ", e.getMessage());
		}
	}

	public void submitAction() {
		// Set before the posted work runs, so the create reply is ignored by postExecute, which
		// then clears the flag.
		autoSave = true;
		// The view lookups and form changes are posted to the UI thread, so this method can be
		// called from another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					RadioButton cuspap = (RadioButton) findViewById(R.id.CUSPAP);
					RadioButton uspap = (RadioButton) findViewById(R.id.USPAP);

					AppraisalForm appraisalForm = AppraisalForm.getInstance();

					appraisalForm.setAltEmail("");
					formSave(appraisalForm);

					if (cuspap.isChecked()) {
						services.createForm(FormActivity.this, nasNbr,
								"CUSPAP", appraisalForm.getReturnFormWriter(),
								appraisalForm.getReturnFormExtraWriter());
					} else if (uspap.isChecked()) {
						services.createForm(FormActivity.this, nasNbr, "USPAP",
								appraisalForm.getReturnFormWriter(),
								appraisalForm.getReturnFormExtraWriter());
					}
				} catch (Exception e) {
					Log.e("[FormActivity] - submit form auto ", e.getMessage());
				}
			}
		});
	}

	private void formSave(AppraisalForm appraisalForm) {
		JSONObject obj = appraisalForm.getForm(0);
		// Page 0 always gets the Save flag, whatever the form type.
		obj.put("form_flag", "Save");
		appraisalForm.setForm(0, obj);

		// Form id 1087 is the one validateForm maps to USPAP; for it pages 7, 8 and 9 get their
		// status set to "1" and page 16 its page 10 check flag.
		if ("1087".equalsIgnoreCase(obj.get("form_ID").toString())) {
			// set the uspap page8,page9 and page10 status =1
			obj = appraisalForm.getForm(7);
			obj.put("uspap_page8_status", "1");
			appraisalForm.setForm(7, obj);

			obj = appraisalForm.getForm(8);
			obj.put("uspap_page9_status", "1");
			appraisalForm.setForm(8, obj);

			obj = appraisalForm.getForm(9);
			obj.put("uspap_page10_status", "1");
			appraisalForm.setForm(9, obj);

			// set the page 10 check flag
			obj = appraisalForm.getForm(16);
			obj.put("uspap_page10_chk", "1");
			appraisalForm.setForm(16, obj);
		}
	}

	// checks if a form type is selected
	private boolean formSelected() {
		RadioButton CUSPAP = (RadioButton) findViewById(R.id.CUSPAP);
		RadioButton USPAP = (RadioButton) findViewById(R.id.USPAP);

		return CUSPAP.isChecked() || USPAP.isChecked();
	}

	// hide form type radio buttons and online/offline buttons
	private void hideFormButtons() {
		// Hiding both radio buttons and both mode buttons gives validateForm a clean slate;
		// showFormButtons then reveals only what applies.
		RadioButton CUSPAP = (RadioButton) findViewById(R.id.CUSPAP);
		RadioButton USPAP = (RadioButton) findViewById(R.id.USPAP);
		CUSPAP.setVisibility(View.GONE);
		USPAP.setVisibility(View.GONE);

		Button formOnlineButton = (Button) findViewById(R.id.formOnlineButton);
		formOnlineButton.setVisibility(View.GONE);

		Button formWorkOfflineButton = (Button) findViewById(R.id.formWorkOfflineButton);
		formWorkOfflineButton.setVisibility(View.GONE);
	}

	// show the selected form type and, when online, the online/offline buttons
	private void showFormButtons() {
		RadioButton CUSPAP = (RadioButton) findViewById(R.id.CUSPAP);
		RadioButton USPAP = (RadioButton) findViewById(R.id.USPAP);

		// Only the checked type is made visible, so after a form is loaded the user sees its type
		// but not the other choice.
		if (CUSPAP.isChecked()) {
			CUSPAP.setVisibility(View.VISIBLE);
		} else if (USPAP.isChecked()) {
			USPAP.setVisibility(View.VISIBLE);
		}

		if ((CUSPAP.isChecked() || USPAP.isChecked())
				&& networkStatus.equalsIgnoreCase(getString(R.string.online))) {
			Button formOnlineButton = (Button) findViewById(R.id.formOnlineButton);
			formOnlineButton.setVisibility(View.VISIBLE);

			Button formWorkOfflineButton = (Button) findViewById(R.id.formWorkOfflineButton);
			formWorkOfflineButton.setVisibility(View.VISIBLE);
		}

	}

	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.CUSPAP:
			if (checked) {
				// Only a newly checked button fetches a form; the type's name is sent as the form
				// type.
				refreshForm("CUSPAP");
			}
			break;
		case R.id.USPAP:
			if (checked) {
				refreshForm("USPAP");
			}
			break;
		}
	}

	@Override
	public void postExecute(String result) {
		Log.d("FormActivity: ", result);
		// Each reply resets the long timeout before it is parsed.
		setupLongTimeout();
		// Every service callback lands here, so replies are told apart by shape: exactly seven
		// pipe-separated fields (the last is the token the login screen reads) means a login
		// reply. A fetched form whose text splits into seven fields would be taken as a login
		// too. Trailing empty fields are dropped by split, so "a|b|c|d|e|f|" yields six.
		String[] resultArray = result.split("\\|");
		if (resultArray.length == 7) {
			postLogin(resultArray);
		} else {
			try {
				// results of an automatic save are ignored
				if (!autoSave) {
					if ("true".equalsIgnoreCase(result)) {
						hideFormButtons();
						// A "true" reply to the existence check hides the choice buttons and
						// fetches the CUSPAP form.
						refreshForm("CUSPAP");
					} else if ("false".equalsIgnoreCase(result)) {
						// nothing to do
					} else if ("CreateForm".equalsIgnoreCase(result)) {
						// show submitted message
						msg.initOkError(FormActivity.this,
								Localization.Message.TEXT.getDesc(Localization.Message.FORM_SUBMIT));
						msg.show();
						// Cleared again here, though submit already clears it before sending.
						autoSave = false;
					} else if ("F100".equals(result)) {
						msg.initOkError(FormActivity.this, "Failed to submit");
						msg.show();
					} else if ("F200".equals(result)) {
						msg.initOkError(FormActivity.this, "Form error");
						msg.show();
					} else if (getString(R.string.serverConnectionFail).equals(result)) {
						// a failed call is shown, not taken as a form
						msg.initOkError(FormActivity.this, result);
						msg.show();
					}
					// validate the fetched form
					else {
						// Any reply not matched above is taken to be form text.
						validateForm(result);
					}
				} else {
					// the automatic save's reply is ignored, and the replies after it are handled
					autoSave = false;
				}
			} catch (Exception e) {
				Log.e("[FormActivity] - result", e.getMessage());
				// Any exception while handling a reply, including one thrown while validating a
				// form, shows the login failure message.
				loginFailMsg();
			}
		}
	}

	private void loginFailMsg() {
		INASMsgDialog msg = NASMsgDialog.getInstance();
		msg.initOkError(this,
				Localization.Message.TEXT.getDesc(Localization.Message.LOGIN_FAIL));
		msg.show();
	}

	/**
	 * Fields used: index 0 timeout, 1 username, 3 user type, 4 status code; a timeout other than
	 * "-1" or "1200" does nothing.
	 */
	private void postLogin(String[] resultArray) {
		INASMsgDialog msg = NASMsgDialog.getInstance();
		String timeout = resultArray[0];
		String statusCD = resultArray[4];
		if (!TextUtils.isEmpty(timeout) && timeout.equals("-1")) {
			msg.initOkError(
					this,
					Localization.Message.TEXT.getDesc(Localization.Message.LOGIN_FAIL));
			msg.show();
		} else if (!TextUtils.isEmpty(timeout) && timeout.equals("1200")
				&& !statusCD.equalsIgnoreCase("N")) {
			services.setTimeout(timeout);
			String username = resultArray[1];
			String userType = resultArray[3];
			services.setEnUsername(username);
			services.setUserType(userType);

			// The inflated layout serves only as the context for the dialog's text field and is
			// never shown.
			View dialogview = LayoutInflater.from(FormActivity.this).inflate(
					R.layout.form, null);

			AlertDialog dialog = alternativeEmailPopup(dialogview);
			dialog.show();
		} else if (!TextUtils.isEmpty(timeout) && timeout.equals("1200")
				&& statusCD.equalsIgnoreCase("N")) {
			services.setTimeout(timeout);
			String username = resultArray[1];
			services.setEnUsername(username);
			// reset password dialog
			Intent intent = new Intent(FormActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent);
		}
	}

	private void validateForm(String form) {
		// Buttons are hidden first so that only the matching type is revealed again below.
		hideFormButtons();
		AppraisalForm appraisalForm = AppraisalForm.getInstance();

		// The text is handed to the singleton first; every later getForm call reads from it.
		appraisalForm.setFormString(form);

		if (appraisalForm.isValidForm()) {
			JSONObject obj = appraisalForm.getForm(0);
			// Form id 1087 checks USPAP; ids 87 and 88 check CUSPAP. Any other or missing id, or a
			// form that fails validation, disables the item views and the save and submit buttons.
			if (obj.get("form_ID") != null
					&& "1087".equalsIgnoreCase(obj.get("form_ID")
							.toString())) {
				enableButtons();
				RadioButton uspap = (RadioButton) findViewById(R.id.USPAP);
				uspap.setChecked(true);
				showFormButtons();
			} else if (obj.get("form_ID") != null
					&& "87".equalsIgnoreCase(obj.get("form_ID").toString())) {
				enableButtons();
				RadioButton cuspap = (RadioButton) findViewById(R.id.CUSPAP);
				cuspap.setChecked(true);
				showFormButtons();
			} else if (obj.get("form_ID") != null
					&& "88".equalsIgnoreCase(obj.get("form_ID").toString())) {
				enableButtons();
				RadioButton cuspap = (RadioButton) findViewById(R.id.CUSPAP);
				cuspap.setChecked(true);
				showFormButtons();
			}

			else {
				disableButtons();
			}
		} else {
			disableButtons();
		}
	}

	/**
	 * Disables the four page items and the submit and save buttons together; enableButtons turns
	 * the same six views back on.
	 */
	private void disableButtons() {
		TextView propertyView = (TextView) findViewById(R.id.itemPropertyInfo);
		propertyView.setEnabled(false);

		TextView itemExteriorView = (TextView) findViewById(R.id.itemExterior);
		itemExteriorView.setEnabled(false);

		TextView itemInteriorView = (TextView) findViewById(R.id.itemInterior);
		itemInteriorView.setEnabled(false);

		TextView itemPhotosView = (TextView) findViewById(R.id.itemPhotos);
		itemPhotosView.setEnabled(false);

		Button submitBtn = (Button) findViewById(R.id.formSubmitButton);
		submitBtn.setEnabled(false);

		Button saveBtn = (Button) findViewById(R.id.formSaveButton);
		saveBtn.setEnabled(false);
	}

	private void enableButtons() {
		TextView propertyView = (TextView) findViewById(R.id.itemPropertyInfo);
		propertyView.setEnabled(true);

		TextView itemExteriorView = (TextView) findViewById(R.id.itemExterior);
		itemExteriorView.setEnabled(true);

		TextView itemInteriorView = (TextView) findViewById(R.id.itemInterior);
		itemInteriorView.setEnabled(true);

		TextView itemPhotosView = (TextView) findViewById(R.id.itemPhotos);
		itemPhotosView.setEnabled(true);

		Button submitBtn = (Button) findViewById(R.id.formSubmitButton);
		submitBtn.setEnabled(true);

		Button saveBtn = (Button) findViewById(R.id.formSaveButton);
		saveBtn.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Any exception from stopping the timeout is swallowed so that pausing always
			// completes.
			killTimeout();
		} catch (Exception e) {

		}

	}

	public void saveForm() {
		if (!formSelected()) {
			msg.initOkError(FormActivity.this,
					Localization.Message.TEXT.getDesc(Localization.Message.FORM_SELECT));
			msg.show();
		} else {
			AppraisalForm appraisalForm = AppraisalForm.getInstance();
			// The file name comes from the NAS number held in the form, and it also overwrites the
			// screen's nasNbr; an empty number saves nothing and shows no message.
			nasNbr = appraisalForm.getNASNumber();
			try {
				if (!TextUtils.isEmpty(nasNbr)) {
					// Private mode replaces any earlier file with the same name, so each NAS
					// number keeps one saved form.
					FileOutputStream fos = getApplicationContext()
							.openFileOutput(nasNbr, Context.MODE_PRIVATE);
					OutputStreamWriter out = new OutputStreamWriter(fos);
					// The form text is written straight to the file stream, and closing the writer
					// also closes that stream.
					fos.write(appraisalForm.getFormString().getBytes());
					out.close();
					Toast.makeText(this, "Form successfully saved in local",
							Toast.LENGTH_LONG).show();
				}

			} catch (FileNotFoundException e) {
				Log.e("FileIO [save] - ", e.getMessage());
				Toast.makeText(this, "File not found in local storage",
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Log.e("FileIO [save] - ", e.getMessage());
				Toast.makeText(this, "Fail to save NAS form in local storage",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Log.e("FileIO [save] - ", e.getMessage());
				Toast.makeText(this, "Fail to save NAS form in local storage",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void saveForm(View view) {

		saveForm();
	}

	private void loadForms(String nasNum) {
		StringBuilder builder = new StringBuilder();

		try {
			if (!nasNum.isEmpty()) {
				// Recorded before the file is opened, so even a failed load changes which file
				// deleteForm targets.
				currentFile = nasNum;

				InputStream instream = getApplicationContext().openFileInput(
						nasNum);

				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);

					int ch;
					// The file is read one character at a time until the reader returns -1 at its
					// end.
					while ((ch = buffreader.read()) != -1) {
						builder.append((char) ch);
					}
				}
				instream.close();

				nasNbr = nasNum;

				setNASNbr(nasNbr);
				// The loaded text goes through the same validation as a fetched form, which picks
				// the type and enables the buttons.
				validateForm(builder.toString());
			}

		} catch (FileNotFoundException e) {
			Log.e("FileIO [load] - ", e.getMessage());
			Toast.makeText(this, "File not found in local storage",
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Log.e("FileIO [load] - ", e.getMessage());
			Toast.makeText(this, "Fail to load NAS form in local storage",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// A null number fails at the isEmpty call and lands here, showing the load failure
			// toast.
			Log.e("FileIO [load] - ", e.getMessage());
			Toast.makeText(this, "Fail to load NAS form in local storage",
					Toast.LENGTH_LONG).show();
		}

	}

	public void deleteForm(View view) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("NAS");

		// set dialog message
		alertDialogBuilder
				.setMessage(
						new StringBuilder()
								.append(getString(R.string.deleteLocalForm))
								.append(": ")
								.append(nasNbr != null ? nasNbr : "0")
								.toString())
				.setCancelable(false)
				.setPositiveButton(
						Localization.Message.TEXT.getDesc(Localization.Message.YES),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									if (!TextUtils.isEmpty(currentFile)) {
										File file, dir = getFilesDir();
										file = new File(dir, currentFile);
										boolean deleted = file.delete();

										// The screen is cleared only when the file was actually
										// removed; otherwise it stays as it was.
										if (deleted) {

											setNASNbr("");
											hideFormButtons();
											disableButtons();
										}
									}
								} catch (Exception e) {
									Log.i("[FormActivity deleteForm] - ",
											e.getMessage());
								}
							}
						})
				.setNegativeButton(
						Localization.Message.TEXT.getDesc(Localization.Message.NO),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		alertDialogBuilder.create();
		// show it
		alertDialogBuilder.show();

	}

	/**
	 * Each saved file becomes a menu item whose id is its name parsed as an int, so every file in
	 * the app's private storage must be named by digits only; the order follows fileList, starting
	 * at 1.
	 */
	void updateFileList(Menu menu) {
		String[] savedFiles = getApplicationContext().fileList();
		int i = 1;
		for (String file : savedFiles) {
			int id = Integer.parseInt(file);
			menu.add(0, id, i++, file);
		}
	}

	/**
	 * Only logs the saved file names.
	 */
	void showSavedFiles() {
		String[] savedFiles = getApplicationContext().fileList();
		for (int i = 0; i < savedFiles.length; i++) {
			Log.d("filename", savedFiles[i]);
		}
	}

	void customLogin() {
		View dialogview = LayoutInflater.from(FormActivity.this).inflate(
				R.layout.custom_login_dialog, null);
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(
				FormActivity.this);
		dialogbuilder.setTitle(R.string.loginTitle);
		dialogbuilder.setView(dialogview);
		final AlertDialog alertDialog = dialogbuilder.create();
		// The dialog is shown before its views are looked up, since its content exists only once
		// it is shown.
		alertDialog.show();

		Button loginbutton = (Button) alertDialog
				.findViewById(R.id.custom_login_login);
		Button cancelbutton = (Button) alertDialog
				.findViewById(R.id.custom_login_cancel);
		final EditText userName = (EditText) alertDialog
				.findViewById(R.id.custom_login_uname);
		final EditText password = (EditText) alertDialog
				.findViewById(R.id.custom_login_pwd);

		loginbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String usernameStr = userName.getText().toString();
					String passwordStr = password.getText().toString();
					// The token is fetched before the fields are checked, so it is requested even
					// when a field is empty.
					String token = new TokenGetter().execute("").get();
					if (!TextUtils.isEmpty(usernameStr)
							&& !TextUtils.isEmpty(passwordStr)) {
						// The reply comes back to postExecute as seven pipe-separated fields and
						// is handled by postLogin.
						services.login(FormActivity.this, usernameStr,
								passwordStr, token);
						services.setUsername(usernameStr);
						alertDialog.dismiss();
					} else {
						// Empty username/password
						INASMsgDialog msg = NASMsgDialog.getInstance();
						msg.initOkError(
								FormActivity.this,
								Localization.Message.TEXT.getDesc(Localization.Message.FILL_BLANK));
						msg.show();
					}
				} catch (Exception e) {
					INASMsgDialog msg = NASMsgDialog.getInstance();
					msg.initOkError(FormActivity.this,
							getString(R.string.serverConnectionFail));
					msg.show();
				}
			}
		});

		cancelbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	public void formGoOnline(View view) {
		msg.workOnline(this, nasNbr);
		msg.show();
	}

	public void formGoOffline(View view) {
		// Automatic saving is stopped before the offline dialog opens.
		killAutoSave();
		msg.workOffline(this, nasNbr);
		msg.show();
	}

	private void offlineIconLocalization() {
		try {
			ImageButton offlineicon = (ImageButton) findViewById(R.id.icon_offline_form);
			// Picks the French icon when the default locale's display language name matches the
			// French description, otherwise the English one; if the icon is missing from the
			// layout the exception is swallowed.
			if(PhoneInfo.French.getDesc().equals(Locale.getDefault().getDisplayLanguage())) {
				offlineicon.setImageResource(R.drawable.ic_offline_form_french);
			}
			else{
				offlineicon.setImageResource(R.drawable.ic_offline_form_english);
			}
		} catch (Exception e) {}
	}
}
