/*
 * Cancels one request. onCreate reads status and nasNbr from the JSON intent extra and finds the
 * delete button. On every resume the screen reports a screen view to the analytics tracker. If the
 * button exists and is enabled, it also performs a click on it, so the button's click handler runs
 * without user input. delete opens the cancel-request dialog for the stored number and status.
 * postExecute shows the server reply and switches the hosting tab host back to its first tab.
 */
package com.quareto.android;

import android.app.TabActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.util.UserTypeReference;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.json.simple.JSONObject;

public class CancelRequestActivity extends NASActivity implements INASActivity {

    // INPUT
    private INASMsgDialog msg;
    private Button buttonCancel;
    // ---- Current Information --------
    private String currentStatus;
    private String nasNbr;


    public CancelRequestActivity() {
        msg = NASMsgDialog.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        Services services = ServicesDetail.getInstance();
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the current user type's description followed by " cancel request".
        // valueOf throws if getUserType returns a name the enum does not contain.
        mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc()+" cancel request");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        killAutoSave();
        if(buttonCancel != null && buttonCancel.isEnabled())
            buttonCancel.performClick();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.quareto.android.NASActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelrequest);
        // PARAMETERS
        Services services = ServicesDetail.getInstance();
        String resultProperty = getIntent().getStringExtra(
                "com.nas.android.SEARCHRESULT");

        JSONObject resultObj = services
                .convertStringArrayToObject(resultProperty);

        currentStatus = resultObj.get("status").toString();
        nasNbr = resultObj.get("nasNbr").toString();

        buttonCancel = (Button) findViewById(R.id.deleteRequestButton);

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
            // The parent must be a TabActivity; when launched on its own, getParent returns null
            // or another type and this line throws.
            TabActivity tabs = (TabActivity) this.getParent();
            tabs.getTabHost().setCurrentTab(0);
        }
    }

    public void delete(View view) {
        INASMsgDialog msg = NASMsgDialog.getInstance();
        msg.cancelRequest(this, nasNbr, currentStatus);
        msg.show();
    }

}
