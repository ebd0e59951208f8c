/*
 * Comment screen that prefixes the user's text with a fixed sentence naming a fax number. onCreate
 * reads the comment method, request number and fax number from intent extras. It also installs a
 * touch listener that drops focus and hides the keyboard when the user taps outside the comment
 * box. submit sends the assembled comment through Services.addComment. The reply arrives in
 * postExecute, which shows it and sets RESULT_OK for the caller.
 */
package com.quareto.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.apache.commons.lang.StringUtils;

public class CommentAgreementActivity extends NASCommentActivity implements INASActivity {
    private String method = "";
    private String nasNbr = "";
    private String faxnumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.comment_agreement);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_logout);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so the empty-string defaults become
        // null when the caller omits one.
        method = intent.getStringExtra("com.nas.android.COMMENTMETHOD");
        nasNbr = intent.getStringExtra("com.nas.android.NASNUMBER");
        faxnumber = intent.getStringExtra("com.nas.android.MSG");

        final RelativeLayout
                MainLayout = (RelativeLayout) findViewById(R.id.agreementCommentLayout);
        final EditText textBox = (EditText) findViewById(R.id.CommentField);
        MainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(textBox.isFocused()){
                    Log.i("Focussed","--"+event.getX()+" : "+event.getY()+"--");
                    // Empty branch: touches inside the comment box's bounds (bounds excluded)
                    // keep focus.
                    if(event.getX() > textBox.getLeft() && event.getY() > textBox.getTop() && event.getX() < textBox.getRight() && event.getY() < textBox.getBottom());
                    else{
                        textBox.clearFocus();

                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                Log.i("X-Y coordinate","--"+event.getX()+" : "+event.getY()+"--");
                // Returning false leaves the event unconsumed, so the layout does not claim the
                // touch.
                return false;
            }
        });

    }

    public void submit(View view) {
        try {
            EditText comment = (EditText) findViewById(R.id.CommentField);
            String commentText = comment.getText().toString();
            Services services = ServicesDetail.getInstance();
            if (!StringUtils.isEmpty(commentText)) {
                // The text sent is the first message resource, a space, the fax number, the second
                // resource with no space before it, a blank line and the comment. Empty comment
                // text sends nothing, so no reply follows.
                services.addComment(this, nasNbr, getString(R.string.comment_5_msg_1) + " "+faxnumber+ getString(R.string.comment_5_msg_2) + "\n\n" + commentText, method);
            }
        } catch (Exception e) {
            Log.i("[CommentGeneralActivity] - ", String.valueOf(e.getMessage()));
            // Any exception closes the screen without setResult being called here.
            finish();
        }
    }

    @Override
    public void postExecute(String result) {
        setupLongTimeout();
        if (!StringUtils.isEmpty(result)) {
            msg.addCommentOk(this, result);
            msg.show();
        }
        Intent resultData = new Intent();
        // The extra key is "result" joined with the layout's integer resource ID and holds an
        // empty string. The caller receives it only once this activity finishes.
        resultData.putExtra("result"+R.id.agreementCommentLayout, "");
        setResult(Activity.RESULT_OK, resultData);
    }

}
