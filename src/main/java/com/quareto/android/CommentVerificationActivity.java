/*
 * Collects a free-text verification comment for one record and sends it unchanged through the
 * shared Services instance. onCreate reads the comment method and record number from the launching
 * intent and installs a touch listener that drops focus and hides the soft keyboard when a touch
 * falls outside the comment box. submit sends the text, and postExecute shows the confirmation
 * message and sets an OK result for the caller.
 */
package com.quareto.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.apache.commons.lang.StringUtils;

public class CommentVerificationActivity extends NASCommentActivity implements INASActivity {

	/**
	 * Both are replaced in onCreate by the launching intent's extras; getStringExtra yields null
	 * when an extra is absent.
	 */
	private String method = "";
	private String nasNbr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.comment_verification);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_logout);
		
		//Set up the content for the comment submission
		Intent intent = getIntent();
		this.method =  intent.getStringExtra(CommentsActivity.COMMENT_METHOD);
		this.nasNbr = intent.getStringExtra(CommentsActivity.NAS_NBR);
		
		//hide keyboard when touched outside the edittext
		final RelativeLayout MainLayout = (RelativeLayout) findViewById(R.id.verificationCommentsLayout);
		final EditText textBox = (EditText) findViewById(R.id.verificationComments);
		MainLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//The EditText is focused
				if (textBox.isFocused()) {
					Log.i("Focussed", "--"+event.getX()+" : "+event.getY()+"--");
					// Focus is kept only for touches strictly inside the comment box's bounds. A
					// touch anywhere else clears focus and hides the keyboard.
					if (!(event.getX() > textBox.getLeft() && event.getY() > textBox.getTop() && event.getX() < textBox.getRight() && event.getY() < textBox.getBottom())) {
						textBox.clearFocus();
						
						//close keyboard
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				
				Log.i("X-Y coordinate", "--"+event.getX()+" : "+event.getY()+"--");
				// Returning false leaves the event unconsumed, so other handlers still receive it.
				return false;
			}
		});
		
	}

	public void submit(View view) {
		try {
			EditText comment =  (EditText) findViewById(R.id.verificationComments);
			String commentText =  comment.getText().toString();
			Services services = ServicesDetail.getInstance();
			// An empty comment sends nothing and leaves the screen open.
			if (!StringUtils.isEmpty(commentText)) {
				services.addComment(this, nasNbr, commentText, method);
			}
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" before logging.
			Log.i("[CommentVerificationActivity] - " ,String.valueOf(e.getMessage()));
			// Any failure while reading or sending closes the screen without having set a result.
			this.finish();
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
		// The key ends with the layout id CommentsActivity uses as its request code; an OK result
		// is set even when result is empty.
		resultData.putExtra("result"+R.id.verificationCommentsLayout, "");
		setResult(Activity.RESULT_OK, resultData);
		
	}
}
