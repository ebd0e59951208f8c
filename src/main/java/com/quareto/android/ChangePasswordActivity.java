/*
 * Change-password form. onCreate pre-fills the user name from Services. submit reads the user
 * name, old, new and confirmation password fields and passes all four to Services.changePassword
 * with this activity as callback. postExecute then shows any non-empty reply in an error dialog.
 * Only the user name and old password are checked for blanks here; the new and confirmation values
 * go to the service as typed. login simply closes the screen.
 */
package com.quareto.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

public class ChangePasswordActivity extends NASActivity implements INASActivity {

	// INPUT
	private INASMsgDialog msg;
    private Services services;
	// OUTPUT
	public static final String NAS_RESULT = "com.nas.android.CHANGEPWD";

	public ChangePasswordActivity() {
        services = ServicesDetail.getInstance();
		msg = NASMsgDialog.getInstance();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quareto.android.NASActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A custom title must be requested before setContentView, and its layout set with
		// setFeatureInt after the content is in place, so these calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.resetpassword);

        EditText usernameText = (EditText) findViewById(R.id.resetUserName);
        usernameText.setText(services.getUsername());
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_login);

	}

	/**
	 * Submit the change password
	 * 
	 * @param view
	 */
	public void submit(View view) {
		TextView username = ((TextView) findViewById(R.id.resetUserName));
		String usernameStr = username.getText().toString();

		TextView oldPassword = ((TextView) findViewById(R.id.oldPassword));
		String oldPasswordStr = oldPassword.getText().toString();

		TextView newPassword = ((TextView) findViewById(R.id.newPassword));
		String newPasswordStr = newPassword.getText().toString();

		TextView confirmPassword = ((TextView) findViewById(R.id.confirmPassword));
		String confirmPasswordStr = confirmPassword.getText().toString();

		if (!TextUtils.isEmpty(usernameStr)
				&& !TextUtils.isEmpty(oldPasswordStr)) {
			try {
				Services services = ServicesDetail.getInstance();
				services.changePassword(this, usernameStr, oldPasswordStr,
						newPasswordStr, confirmPasswordStr);
			} catch (Exception e) {
				// A thrown exception is only logged at info level; String.valueOf turns a null
				// message into the text "null".
				Log.i("[ChangePasswordActivity] - ", String.valueOf(e.getMessage()));
			}
		} else {
			msg.fillInBlankError(this);
			msg.show();
		}

	}

	public void login(View view) {
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quareto.android.INASActivity#postExecute(java.lang.String)
	 */
	@Override
	public void postExecute(String result) {
		setupLongTimeout();

		if (!TextUtils.isEmpty(result)) {

			msg.initOkError(this, result);
			msg.show();

		}

	}

}
