/*
 * Shows one request's details from a JSON search result. onCreate picks a layout by user type,
 * parses the result passed in the intent extra and fills the general fields, plus the appraiser
 * fields for type A. Values needed elsewhere are kept in the shared NASConstants object and in the
 * nasNbr and status fields. Each onResume records a screen view and, once nasNbr is known, starts
 * a new search; postExecute refills the same fields from a JSON reply. Touch drags scroll the
 * vertical scroll view by hand.
 */
package com.quareto.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.util.NASConstants;
import com.quareto.android.util.UserTypeReference;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.json.simple.JSONObject;

public class ReportActivity extends NASActivity implements INASActivity {
    private NASConstants constants;
    private ScrollView vScroll;
    private HorizontalScrollView hScroll;
    /**
     * Last touch position, used to turn each move into a scroll delta.
     */
    private float mx, my;
    private float curX, curY;
    /**
     * Filled by updateGeneralFields and empty until a result has been shown. nasNbr drives
     * refreshStatus, and both values go to the cancel dialog.
     */
    private String nasNbr = "", status = "";

    @Override
    public void onResume() {
        super.onResume();
        Services services = ServicesDetail.getInstance();

        // Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the description of the user type followed by " view".
        mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc() + " view");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // onCreate has already filled nasNbr when the result was non-empty, so the search also
        // runs on the first resume, not only when the user returns to this screen.
        if (!TextUtils.isEmpty(nasNbr)) {
            refreshStatus(nasNbr);
        }

        killAutoSave();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        constants = NASConstants.getInstance();
        Services services = ServicesDetail.getInstance();

        // Type A gets the report layout and C, S and B get the client layout; for any other type
        // no layout is set, and the findViewById calls below return null.
        if ("A".equalsIgnoreCase(services.getUserType())) {
            setContentView(R.layout.report);
        } else if ("C".equalsIgnoreCase(services.getUserType()) || "S".equalsIgnoreCase(services.getUserType()) || "B".equalsIgnoreCase(services.getUserType())) {
            setContentView(R.layout.client_report);
        }

        vScroll = (ScrollView)findViewById(R.id.searchResultsVScroll);

        // The search result arrives as a string extra and Services turns it into a JSONObject; an
        // empty object leaves every field untouched.
        String result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");

        JSONObject resultObj = services.convertStringArrayToObject(result);

        if (!resultObj.isEmpty()) {
            updateGeneralFields(resultObj);

            if ("A".equalsIgnoreCase(services.getUserType())) {
                updateAppraiserFields(resultObj);
            }
        }
    }
    
    /**
     * The keys nasNbr, address, status, clientCompanyName, statusDateTitle and statusDateValue
     * must be present, as must nextUpdateRequire and createDate when their views exist, because
     * each value is read with toString directly.
     */
    private void updateGeneralFields(JSONObject resultObj) {
        TextView nasNbrView = (TextView) findViewById(R.id.nasNbr);
        nasNbr = resultObj.get("nasNbr").toString();
        nasNbrView.setText(nasNbr);

        TextView address = (TextView) findViewById(R.id.address);
        address.setText(resultObj.get("address").toString());
        constants.setAddress(resultObj.get("address").toString());

        TextView currentStatus = (TextView) findViewById(R.id.currentStatus);
        status = resultObj.get("status").toString();
        currentStatus.setText(status);
        constants.setStatus(status);

        TextView companyNm = (TextView) findViewById(R.id.companyNm);
        companyNm.setText(resultObj.get("clientCompanyName").toString());

        TextView nextUpdate = (TextView) findViewById(R.id.nextUpdate);
        // The view can be missing from the layout in use, so it is filled only when found;
        // requestDate below is handled the same way.
        if(nextUpdate!=null){
            nextUpdate.setText(resultObj.get("nextUpdateRequire").toString());
        }

        TextView dynamicFieldTitle = (TextView) findViewById(R.id.dynamicFieldTitle);
        dynamicFieldTitle.setText(resultObj.get("statusDateTitle").toString());
        TextView dynamicField = (TextView) findViewById(R.id.dynamicField);
        dynamicField.setText(resultObj.get("statusDateValue").toString());
        // The status date value is also stored as the appointment in NASConstants.
        constants.setAppointment(resultObj.get("statusDateValue").toString());

        TextView requestDate = (TextView) findViewById(R.id.requestDate);
        if(requestDate!=null){
            requestDate.setText(resultObj.get("createDate").toString());
        }
    }

    /**
     * Missing keys show as empty text, except specialDirection and feeIncreaseStatus, which are
     * read directly and so must be present.
     */
    private void updateAppraiserFields (JSONObject resultObj) {
        TextView serviceType = (TextView) findViewById(R.id.serviceType);
        serviceType.setText(resultObj.get("serviceType") != null ? 
                resultObj.get("serviceType").toString() : "");
        // The service type view shows serviceType, while NASConstants receives appraisalType.
        constants.setServiceType(resultObj.get("appraisalType") != null ? 
                resultObj.get("appraisalType").toString() : "");

        TextView applicant = (TextView) findViewById(R.id.applicant);
        applicant.setText(resultObj.get("applicant") != null ? 
                resultObj.get("applicant").toString() : "");

        TextView contactNm = (TextView) findViewById(R.id.contactNm);
        contactNm.setText(resultObj.get("contactName") != null ? 
                resultObj.get("contactName").toString() : "");
        
        TextView contactNum = (TextView) findViewById(R.id.contactNum);
        contactNum.setText(resultObj.get("contactNumber") != null ? 
                resultObj.get("contactNumber").toString() : "");

        TextView contactNumWork=(TextView) findViewById(R.id.contactNumWork);
        contactNumWork.setText(resultObj.get("contactNumberWork") != null
                && resultObj.get("contactNumberWork")== ""
                ? "" : (String) resultObj.get("contactNumberWork"));

        TextView paymentType = (TextView) findViewById(R.id.paymentType);
        paymentType.setText(resultObj.get("paymentType") != null ? 
                resultObj.get("paymentType").toString() : "");

        TextView specialDirection = (TextView) findViewById(R.id.specialDirection);
        specialDirection.setText(resultObj.get("specialDirection").toString());
        constants.setFeeIncreaseStatus(resultObj.get("feeIncreaseStatus").toString());
    }

    /**
     * The search is started with this activity; a failure to start it is only logged, and the
     * fields on screen stay as they are.
     */
    public void refreshStatus(String nasNbr) {
        try {
            Services services = ServicesDetail.getInstance();
            services.search(this, nasNbr);        
        } catch (Exception e) {
            Log.i("[ReportActivity - refreshStatus] - ", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Every touch first calls setupLongTimeout. A move scrolls by the distance from the last
     * point, so dragging from y=300 to y=250 gives scrollBy(0, 50) and the content follows the
     * finger. UP applies the last delta without saving the point, and the next DOWN resets it.
     * Returning true consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setupLongTimeout();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN :
            mx = event.getX();
            my = event.getY();
            break;
        case MotionEvent.ACTION_MOVE : {
            float curX = event.getX();
            float curY = event.getY();
            vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
            mx = curX;
            my = curY;
            break;
        }
        case MotionEvent.ACTION_UP : {
            float curX = event.getX();
            float curY = event.getY();
            vScroll.scrollBy((int) (mx - curX), (int) (my - curY));
            break;
        }
        }
        return true;
    }
    
    /**
     * Opens the cancel-request dialog for the number and status last shown on screen.
     */
    public void delete(View view) {
        INASMsgDialog msg = NASMsgDialog.getInstance();
        msg.cancelRequest(this, nasNbr, status);
        msg.show();
    }

    /**
     * A reply with no brace is treated as a message and shown in an error dialog. A reply that
     * contains one is parsed as JSON and refreshes the same fields as onCreate, including nasNbr
     * and status.
     */
    @Override
    public void postExecute(String result) {
        setupLongTimeout();
        if (!result.contains("{")) {
            INASMsgDialog msg = NASMsgDialog.getInstance();
            msg.initOkError(this,result);
            msg.show();
        } else {
            Services services = ServicesDetail.getInstance();
            JSONObject resultObj = services.convertStringArrayToObject(result);
            if (!resultObj.isEmpty()) {
                updateGeneralFields(resultObj);

                if ("A".equalsIgnoreCase(services.getUserType())) {
                    updateAppraiserFields(resultObj);
                }
            }
        }
    }
}
