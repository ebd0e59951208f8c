/*
 * Runs the login screen. onCreate builds the form and hooks up the remember-me toggle, and
 * onResume clears the fields and refills them from the "Valuesfile" preferences when remember-me
 * was saved. login reads the fields, waits for a token from TokenGetter and passes the credentials
 * to the shared Services object; the reply is handled in postExecute. postExecute splits the
 * pipe-separated reply, saves or blanks the remembered credentials, loads the session data into
 * Services and opens either the search screen or the change-password screen. On a full login a
 * push token is taken from preferences or fetched in the background, then sent through
 * registerNotification.
 */
package com.quareto.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.form.FormActivity;
import com.quareto.android.util.DuoLocationConstants;
import com.quareto.android.util.Localization;
import com.quareto.android.util.TokenGetter;
import com.quareto.android.ws.Connection;
import com.quareto.android.ws.PhoneInfo;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import java.io.IOException;
import java.util.Locale;

public class NASAndroidActivity extends Activity  implements INASActivity,PopupMenu.OnMenuItemClickListener  {
    private Services services;
    private static String username;
    private static String userType;
    /**
     * Name of the private preferences file that holds the remembered name, idName and rme flag;
     * the toggle listener and postExecute write it, and onResume reads it.
     */
    public static String filename = "Valuesfile";
    private ToggleButton rmeToggleButton;
    final Context context = this;
    private SharedPreferences SP;
    /**
     * Static, so every instance of this activity shares it; resetFields in onResume and
     * resetConnections in login set both to null.
     */
    private static DuoLocationConstants.Status dConnection;
    private static DuoLocationConstants.Status iConnection;
    /**
     * Server URL read from the Connection singleton when the activity is constructed; onCreate
     * checks it for the UAT hint and login hands it to Services.
     */
    private String dserver = Connection.getInstance().getURL();
    private String iserver = Connection.AppInfo.UAT_INTL_URL.getDesc();
    private final Context mContext = this;

    /**
     * Preferences file and key where the push token is cached, so a later login reuses it instead
     * of fetching it again.
     */
    private final String SHARD_PREF = "com.nas.android.gcm.client_preferences";
    private final String GCM_TOKEN = "gcmtoken";
    /**
     * Written by the background task in getGCMToken and read in its onPostExecute; postExecute
     * declares a local token that hides this field.
     */
    private String token;

    @Override
    public void onResume() {
        super.onResume();
        // Both branches show the online controls, so the login form is visible whether or not a
        // network is active.
        if(hasNetwork()){
            onlineMode();
        }else{
            onlineMode();
        }
        // Clearing first leaves the fields empty unless remember-me was saved; it also nulls the
        // two static connection states.
        resetFields();
        EditText username = (EditText) findViewById(R.id.userName);
        EditText password = (EditText) findViewById(R.id.password);
        rmeToggleButton = (ToggleButton) findViewById(R.id.rmetoggle);

        //check if the button is checked
        //SharedPref to read the values
        SharedPreferences prefs =getSharedPreferences(filename, MODE_PRIVATE);
        // A missing rme key reads as false, so on a first launch the fields stay empty and the
        // toggle unchecked.
        Boolean rme = prefs.getBoolean("rme", false);
        if(rme) {//If RME checked then bind SharedPref
            //use sharedpref with getSharedPref method for
            //file name, and getString method for key
            String name = prefs.getString("name", "No name defined");
            String idName = prefs.getString("idName", "No name defined");

            username.setText(name);
            password.setText(idName);
        }
        // Setting the toggle to false fires the listener only when it was checked before, and that
        // blanks the stored values and empties the fields again.
        rmeToggleButton.setChecked(rme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the title layout is attached
        // afterwards with setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        EditText username = (EditText) findViewById(R.id.userName);
        EditText password = (EditText) findViewById(R.id.password);

        username.setText("");
        password.setText("");
        // When the configured server URL contains the UAT URL, both field hints get the prefix
        // "UAT ".
        if(dserver.contains(Connection.AppInfo.UAT_URL.getDesc()))
        {
            username.setHint("UAT " + getString(R.string.hintUserName));
            password.setHint("UAT "+ getString(R.string.hintPassword));
        }

        addListenerOnButton();
    }

    /**
     * Only unchecking has an effect: it blanks the stored name and idName, stores rme as false and
     * empties both fields. Checking saves nothing, because postExecute writes the credentials
     * after a valid login.
     */
    public void addListenerOnButton() {

        rmeToggleButton = (ToggleButton) findViewById(R.id.rmetoggle);
        rmeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //if the button is not ticked, then save values to "" with editor.putString;
                if(!isChecked){
                    SharedPreferences.Editor editor = getSharedPreferences(filename, MODE_PRIVATE).edit();
                    editor.putString("name", "");
                    editor.putString("idName", "");
                    // isChecked() is false at this point, so rme is stored as false.
                    editor.putBoolean("rme", rmeToggleButton.isChecked());
                    editor.apply();

                    EditText username = (EditText) findViewById(R.id.userName);
                    EditText password = (EditText) findViewById(R.id.password);

                    username.setText("");
                    password.setText("");
                }

            }
        });

    }

    private void resetFields(){
        EditText username = (EditText) findViewById(R.id.userName);
        EditText password = (EditText) findViewById(R.id.password);

        username.setText("");
        password.setText("");
        dConnection = null;
        iConnection = null;
    }
    private void resetConnections(){
        dConnection = null;
        iConnection = null;
    }
    
    /**
     * Button handler for the login form. Both fields must be non-empty, otherwise the fill-blank
     * message is shown and no request is sent. Any exception, including one while waiting for the
     * token, ends in the server-connection-fail dialog.
     */
    public void login (View view) {
        //set the dConnection and iConnection back to null
        resetConnections();

        EditText username = (EditText) findViewById(R.id.userName);
        EditText password = (EditText) findViewById(R.id.password);

        try {
            String usernameStr = username.getText().toString();
            String passwordStr = password.getText().toString();
            // get() waits here until the TokenGetter task returns its result, and the token is
            // fetched even when a field is blank.
            String token = new TokenGetter().execute("").get();

            if (!TextUtils.isEmpty(usernameStr) && !TextUtils.isEmpty(passwordStr)) {
                services = ServicesDetail.getInstance();
                // The server must be set on the shared Services instance before login is called;
                // setUsername runs only after the login call has been made.
                services.setServer(dserver);
                services.login(this, usernameStr, passwordStr, token);
                services.setUsername(usernameStr);
            } else {
                INASMsgDialog msg = NASMsgDialog.getInstance();
                msg.initOkError(this, Localization.Message.TEXT.getDesc(Localization.Message.FILL_BLANK));
                msg.show();
            }

        } catch (Exception e) {
            INASMsgDialog msg = NASMsgDialog.getInstance();
            msg.initOkError(this, getString(R.string.serverConnectionFail));
            msg.show();

        }
    }

    /**
     * offlineAccess and showPopup both just open FormActivity.
     */
    public void offlineAccess (View view) {
        Intent formIntent = new Intent(this, FormActivity.class);
        startActivity(formIntent);
    }

    public void showPopup(View v) {
        Intent formIntent = new Intent(this, FormActivity.class);
        startActivity(formIntent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Online mode is switched on only when a network is active, but the click is reported as
        // handled either way; offline mode is applied without any check.
        switch (item.getItemId()) {
            case R.id.online_mode:
                if(hasNetwork()){
                    onlineMode();
                }
                return true;
            case R.id.offline_mode:
                offlineMode();
                return true;
            default:
                return false;
        }
    }
    /**
     * Shows the login fields and both buttons, and hides the offline form button.
     */
    private void onlineMode(){
        EditText username = (EditText) findViewById(R.id.userName);
        EditText password = (EditText) findViewById(R.id.password);
        Button loginButton = (Button) findViewById(R.id.loginBtn);
        Button passwordButton = (Button) findViewById(R.id.passwordButton);
        Button offlineFormButton = (Button) findViewById(R.id.offlineFormBtn);
        username.setVisibility(View.VISIBLE);
        password.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        passwordButton.setVisibility(View.VISIBLE);
        offlineFormButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides every login control, and the offline form button stays hidden too.
     */
    private void offlineMode(){
        EditText username = (EditText) findViewById(R.id.userName);
        EditText password = (EditText) findViewById(R.id.password);
        Button loginButton = (Button) findViewById(R.id.loginBtn);
        Button passwordButton = (Button) findViewById(R.id.passwordButton);
        Button offlineFormButton = (Button) findViewById(R.id.offlineFormBtn);
        username.setVisibility(View.INVISIBLE);
        password.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.INVISIBLE);
        passwordButton.setVisibility(View.INVISIBLE);
        offlineFormButton.setVisibility(View.INVISIBLE);
    }


    public void password (View view) {
        Intent intent = new Intent(this, PasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the login reply by position after splitting on "|": field 0 is the timeout, 1 the user
     * name, 3 the user type, 4 a status code and 6 a token. A reply of exactly "true" is ignored.
     * services is assigned only in login, so this relies on login having run first in this
     * instance.
     */
    @Override
    public void postExecute(String result) {
        INASMsgDialog msg = NASMsgDialog.getInstance();
        String[] resultArray = result.split("\\|");
        String timeout = "" ;
        String statusCD = "";
        String token = "";

        if(result.equalsIgnoreCase("true")) {
        } else {
            // Fields are read in the order 0, 6, 4. A reply with fewer than seven fields keeps
            // timeout but leaves token and statusCD empty, so the one-field reply "-1" still
            // reaches the failure branch.
            try {
                timeout = resultArray[0];
                token = resultArray[6];
                statusCD = resultArray[4];
            } catch (Exception e) {
                //do nothing
            }

                // A timeout of -1 or -2 shows the login-fail message. With 1200 the status code
                // picks the path: anything but N, including empty, is a full login, and N opens
                // the change-password screen. For example, "1200|bob|x|A|Y|z|abc" logs in bob as
                // type A with token abc. Any other timeout shows nothing.
                if (!TextUtils.isEmpty(timeout) && (timeout.equals("-1") || timeout.equals("-2"))) {
                    msg.initOkError(this, Localization.Message.TEXT.getDesc(Localization.Message.LOGIN_FAIL));
                    msg.show();
                }else if(!TextUtils.isEmpty(timeout) && timeout.equals("1200") && !statusCD.equalsIgnoreCase("N")) {
                    //store values in shared pref only if its a valid login
                    try {
                    // The credentials are kept only when the toggle is checked, otherwise the
                    // stored values are blanked. Failures here are only logged, and the login
                    // continues.
                    EditText username = (EditText) findViewById(R.id.userName);
                    EditText password = (EditText) findViewById(R.id.password);
                    String name = username.getText().toString();
                    String pass = password.getText().toString();
                    rmeToggleButton = (ToggleButton) findViewById(R.id.rmetoggle);
                    if (rmeToggleButton.isChecked()) {
                        SharedPreferences.Editor editor = getSharedPreferences(filename, MODE_PRIVATE).edit();
                        editor.putString("name", name);
                        editor.putString("idName", pass);
                        editor.putBoolean("rme", rmeToggleButton.isChecked());
                        editor.apply();
                    } else {
                        //if the button is not ticked, then save values to "" with editor.putString;
                        SharedPreferences.Editor editor = getSharedPreferences(filename, MODE_PRIVATE).edit();
                        editor.putString("name", "");
                        editor.putString("idName", "");
                        editor.putBoolean("rme", rmeToggleButton.isChecked());
                        editor.apply();
                    }
                    } catch(Exception e) {
                        Log.e(mContext.getPackageName(), String.valueOf(e.getMessage()));
                    }

                    // resultArray[1] and [3] are read with no guard, so this branch needs a reply
                    // with at least four fields.
                    services.setTimeout(timeout);

                    String username = resultArray[1];
                    String userType = resultArray[3];
                    services.setEnUsername(username);
                    services.setUserType(userType);
                    services.setToken(token);

                    //Use the stored GCM token if there is one, otherwise request a new one
                    SharedPreferences appPrefs = mContext.getSharedPreferences(SHARD_PREF, MODE_PRIVATE);
                    // The local token has already gone to setToken, and from here on it holds the
                    // cached push token instead.
                    token = appPrefs.getString(GCM_TOKEN, "");
                    Log.i(mContext.getPackageName() + "existing token: ", token);
                    // With no cached token the fetch runs in the background and registers the
                    // token when it finishes; if starting the fetch throws, registration is tried
                    // with the empty token.
                    if(token.isEmpty()){
                        try{
                            getGCMToken();
                        }catch(Exception e){
                            Log.e(mContext.getPackageName(), String.valueOf(e.getMessage()));
                            registerNotification(token);
                        }
                    }else{
                        registerNotification(token);
                    }

                    // The search screen opens at once, without waiting for the push-token fetch.
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                }else if(!TextUtils.isEmpty(timeout) && timeout.equals("1200") && statusCD.equalsIgnoreCase("N")){
                    // This path sets the timeout, user name and token, but not the user type,
                    // before opening ChangePasswordActivity.
                    services.setTimeout(timeout);

                    String username = resultArray[1];
                    services.setEnUsername(username);
                    services.setToken(token);

                    Intent intent = new Intent(this, ChangePasswordActivity.class);
                    startActivity(intent);
                }

        }
    }

    /**
     * Shows the same LOGIN_FAIL dialog as the -1/-2 branch of postExecute.
     */
    private void loginFailMsg(){
        INASMsgDialog msg = NASMsgDialog.getInstance();
        msg.initOkError(this, Localization.Message.TEXT.getDesc(Localization.Message.LOGIN_FAIL));
        msg.show();
    }
    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    private boolean hasNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void offlineIconLocalization (){
        ImageButton offlineicon = (ImageButton) findViewById(R.id.icon_offline_form);
        // Compares the display language of the default locale with the PhoneInfo.French text; any
        // other language gets the English icon.
        if(PhoneInfo.French.getDesc().equals(Locale.getDefault().getDisplayLanguage())){
            offlineicon.setImageResource(R.drawable.ic_offline_form_french);
        }else{//set it to english
            offlineicon.setImageResource(R.drawable.ic_offline_form_english);
        }
    }

    /**
     * Errors while sending the token are only logged, so a failed registration never stops the
     * login flow.
     */
    private void registerNotification(String token){
        try {
            services.setDeviceToken(this, token);

        } catch (Exception e) {
            Log.e("NASAndroidActivity", String.valueOf(e.getMessage()));
        }
    }
    /**
     * Requests the token off the UI thread and caches a non-empty result under GCM_TOKEN for later
     * logins. onPostExecute then runs on the UI thread and registers whatever the token field
     * holds, whether or not the request succeeded.
     */
    private void getGCMToken(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Initially this call goes out to the network to retrieve the token, subsequent calls
                    // are local.
                    InstanceID instanceID = InstanceID.getInstance(mContext);
                    token = instanceID.getToken(Connection.AppInfo.PROJECT_NUMBER.getDesc(),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                    if(token != null && !token.isEmpty()){
                        SharedPreferences appPrefs = mContext.getSharedPreferences(SHARD_PREF, MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = appPrefs.edit();
                        prefsEditor.putString(GCM_TOKEN, token);
                        prefsEditor.apply();
                    }
                    Log.i("GCM", token);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    Log.e(mContext.getPackageName(), String.valueOf(e.getMessage()));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                registerNotification(token);
            }
        }.execute();
    }
}
