/*
 * General comment screen. onCreate takes the comment method and request number from the intent. A
 * touch listener on the root layout clears focus and hides the keyboard when a tap lands outside
 * the focused comment box. submit forwards the typed text to Services.addComment. postExecute
 * shows the reply in a confirmation dialog and records RESULT_OK for the opener.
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

public class CommentGeneralActivity extends NASCommentActivity implements INASActivity {
	private String method = "";
	private String nasNbr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.comment_general);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_logout);
		
		Intent intent = getIntent();
		method = intent.getStringExtra("com.nas.android.COMMENTMETHOD");
		// Both values come back null rather than empty when the caller omits the extra.
		nasNbr = intent.getStringExtra("com.nas.android.NASNUMBER");

        final RelativeLayout
                MainLayout = (RelativeLayout) findViewById(R.id.commentGeneralLayout);
        final EditText textBox = (EditText) findViewById(R.id.commentGeneralCommentField);
        MainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(textBox.isFocused()){
                    Log.i("Focussed","--"+event.getX()+" : "+event.getY()+"--");
                    // Empty branch: touches inside the comment box's bounds keep focus.
                    if(event.getX() > textBox.getLeft() && event.getY() > textBox.getTop() && event.getX() < textBox.getRight() && event.getY() < textBox.getBottom());
                    else{
                        textBox.clearFocus();
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                Log.i("X-Y coordinate","--"+event.getX()+" : "+event.getY()+"--");
                // The touch is never consumed here; the listener only adjusts focus and the
                // keyboard.
                return false;
            }
        });
	}
	
	public void submit(View view) {
		try {
			EditText comment = (EditText) findViewById(R.id.commentGeneralCommentField);
			String commentText = comment.getText().toString();
			Services services = ServicesDetail.getInstance();
			// A blank comment is ignored, with no request, no reply and no dialog.
			if(!StringUtils.isEmpty(commentText))
				services.addComment(this, nasNbr, commentText, method);
		} catch (Exception e) {
			Log.i("[CommentGeneralActivity] - ", String.valueOf(e.getMessage()));
			// The message goes through String.valueOf, so a null message is logged as "null". The
			// activity then closes without a result set here.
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
        // The key is "result" joined with the layout's integer ID, so each comment screen uses its
        // own key.
        resultData.putExtra("result"+R.id.commentGeneralLayout, "");
        setResult(Activity.RESULT_OK, resultData);
	}
}
