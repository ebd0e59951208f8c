/*
 * Collects a user name and an email for the Services forgotPassword request. submit checks that
 * both are filled and sends them along with this activity, and postExecute shows any non-empty
 * reply in an OK dialog. The login handler just finishes the activity.
 */
package com.quareto.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

public class PasswordActivity extends Activity  implements INASActivity {
    private INASMsgDialog msg = NASMsgDialog.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title has to be requested before setContentView; the window_login title
        // layout is attached after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.password);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_login);
    }
    
    public void submit(View view) {
        String emailStr = null;
        String usernameStr = null;
        
        TextView username = (TextView) findViewById(R.id.userName);
        usernameStr = username.getText().toString();
        
        TextView email = (TextView) findViewById(R.id.emailAddress);
        emailStr = email.getText().toString();

        // If either field is blank, no request is sent and the fill-in-blank dialog is shown.
        if (TextUtils.isEmpty(usernameStr) || TextUtils.isEmpty(emailStr)) {
            msg.fillInBlankError(this);
            msg.show();
        } else {
            try {
                Services services = ServicesDetail.getInstance();
                services.forgotPassword(this, usernameStr, emailStr);
            } catch (Exception e) {
                // A failure to start the request is only logged, and the user sees no dialog.
                Log.i("[PasswordActivity] - ", e.getMessage());                
            }
        }
    }
    
    @Override
    public void postExecute(String result) {
        // Every non-empty reply, whatever its content, is shown in the error-style OK dialog; an
        // empty reply shows nothing.
        if (!TextUtils.isEmpty(result)) {
            msg.initOkError(this,result);
            msg.show();
        }
    }

    /*
     * When user clicked Login button link on the password page, it will redirect user back to the login page.
     */
    public void login (View view) {
        // finish() removes this screen from the stack, so the user returns to the activity that
        // started it.
        finish();
    }
}
