/*
 * Comment screen for a left-message case. onCreate reads the comment method and request number
 * from intent extras. A touch listener hides the keyboard when the focused comment box is tapped
 * outside a fixed rectangle. submit sends non-empty text through Services.addComment. postExecute
 * shows the reply and sets RESULT_OK for the caller.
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

public class CommentMessageActivity extends NASCommentActivity implements INASActivity {
	private String method = "";
	private String nasNbr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.comment_message);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_logout);
		
		Intent intent = getIntent();
		method = intent.getStringExtra("com.nas.android.COMMENTMETHOD");
		nasNbr = intent.getStringExtra("com.nas.android.NASNUMBER");

		final RelativeLayout
				MainLayout = (RelativeLayout) findViewById(R.id.leftMessageCommentLayout);
		final EditText textBox = (EditText) findViewById(R.id.leftMessageCommentField);
		MainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(textBox.isFocused()){
					Log.i("Focussed","--"+event.getX()+" : "+event.getY()+"--");
					// Unlike the other comment screens, this test uses a fixed pixel rectangle
					// rather than the box's bounds. A touch keeps focus only if x is strictly
					// between 157 and 473 and y strictly between 388 and 569, in the layout's
					// touch coordinates.
					if(event.getX() > 157 && event.getY() > 388 && event.getX() < 473 && event.getY() < 569);
					else{
						textBox.clearFocus();
						InputMethodManager imm = (InputMethodManager) v.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}

				Log.i("X-Y coordinate","--"+event.getX()+" : "+event.getY()+"--");
				return false;
			}
		});


	}
	
	public void submit(View view) {
		try {
			EditText comment = (EditText) findViewById(R.id.leftMessageCommentField);
			String commentText = comment.getText().toString();
			Services services = ServicesDetail.getInstance();
			// Empty text is not sent, so no reply comes back and the screen stays open.
			if(!StringUtils.isEmpty(commentText))
				services.addComment(this, nasNbr, commentText, method);
		} catch (Exception e) {
			Log.i("[CommentMessageActivity] - ", e.getMessage());
			// After logging, the screen closes without a result set here.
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
        // The key is "result" joined with this layout's integer resource ID, holding an empty
        // string.
        resultData.putExtra("result"+R.id.leftMessageCommentLayout, "");
        setResult(Activity.RESULT_OK, resultData);
	}
}
