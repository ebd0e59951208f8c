/*
 * Builds and shows the app's modal alert dialogs: comment-submit results, error and blank-field
 * notices, quit and logout confirmations, fee-item removal, request cancellation, and switching a
 * form between offline and online work. One shared instance keeps the most recently built dialog
 * in a single field. Most builder methods only create that dialog, and the caller then calls
 * show(); the logout variants that prompt show their dialog at once. Every dialog is
 * non-cancelable, so its buttons are the only way to close it. Several Yes handlers cast the given
 * Activity to a specific screen class and call back into it or into the web-service layer.
 */
package com.quareto.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quareto.android.AnalyticsApplication;
import com.quareto.android.CommentsActivity;
import com.quareto.android.FeeActivity;
import com.quareto.android.FeeIncreaseItem;
import com.quareto.android.NASAndroidActivity;
import com.quareto.android.R;
import com.quareto.android.ReportActivity;
import com.quareto.android.form.FormActivity;
import com.quareto.android.util.Localization;
import com.quareto.android.util.Localization.Message;
import com.quareto.android.util.UserTypeReference;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

/**
 * Each builder overwrites alertDialog, so a later builder call replaces an earlier one that has
 * not yet been shown through show().
 */
public class NASMsgDialog implements INASMsgDialog {
	/**
	 * Used as the Intent extra key under which workOffline passes the NAS number to FormActivity.
	 */
	public static final String NAS_NUMBER = "com.nas.android.NASMsgDialog";
	/**
	 * Null until the first builder call; show() dereferences it without a check.
	 */
	private AlertDialog alertDialog;
	/**
	 * Created lazily by getInstance and then kept for the life of the process, together with the
	 * last dialog it built.
	 */
	private static NASMsgDialog instance;

	protected NASMsgDialog(){
		alertDialog = null;
	}
	
	/**
	 * Returns the same object on every call after the first; the null check has no
	 * synchronization, so it relies on being called from one thread such as the UI thread.
	 */
	public static NASMsgDialog getInstance() {  
		if (instance == null) {
			instance = new NASMsgDialog();
		}
		return instance;
	}
	
	/**
	 * The Ok handler casts context to Activity, so the cast only succeeds when context is an
	 * Activity.
	 */
	public void addCommentOk(final Context context, String addCommentStatus) {
		// parseBoolean yields true only for "true" in any letter case; "yes", "1", an empty string
		// or null all take the failure branch.
		boolean submitSuccess = Boolean.parseBoolean(addCommentStatus);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("InHouseUSA");
        if(submitSuccess){
        	// set dialog message
    		alertDialogBuilder
    			.setMessage(Localization.Message.TEXT.getDesc(Message.COMMENT_SUBMITTED))
    			.setCancelable(false)
    			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
    				// Closing the screen is the only effect on success; the dialog itself is
    				// dismissed by the button press.
    				public void onClick(DialogInterface dialog,int id) {
    					// if this button is clicked, close current activity
    					((Activity)context).finish();
    				}
    			  });
        }else{
        	// set dialog message
    		alertDialogBuilder
    			.setMessage(Localization.Message.TEXT.getDesc(Message.COMMENT_NOT_SUBMITTED))
    			.setCancelable(false)
    			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,int id) {
    					// Do nothing
    				}
    			  });
        }
        
        // create alert dialog
        alertDialog = alertDialogBuilder.create();		
		
	}
	
	/**
	 * Same decision as addCommentOk, but success refreshes the comment list on the same screen
	 * instead of closing it. This requires activity to be a CommentsActivity.
	 */
	public void addCommentConfirmDialog(final Activity activity, String addCommentStatus) {
		boolean submitSuccess = Boolean.parseBoolean(addCommentStatus);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("InHouseUSA");
        if(submitSuccess){
        	// set dialog message
    		alertDialogBuilder
    			.setMessage(Localization.Message.TEXT.getDesc(Message.COMMENT_SUBMITTED))
    			.setCancelable(false)
    			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
    				// The cast is evaluated only when Ok is pressed, so a wrong activity type
    				// fails at that moment rather than when the dialog is built.
    				public void onClick(DialogInterface dialog,int id) {
    					// if this button is clicked, refresh the comment history
    					CommentsActivity commentsActivity = (CommentsActivity)activity;
    					commentsActivity.refreshHistory();
    				}
    			  });
        }else{
        	// set dialog message
    		alertDialogBuilder
    			.setMessage(Localization.Message.TEXT.getDesc(Message.COMMENT_NOT_SUBMITTED))
    			.setCancelable(false)
    			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog,int id) {
    					// Do nothing
    				}
    			  });
        }
        
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
	}
	
	/**
	 * Shows a caller-supplied message with a single Ok that only dismisses.
	 * commentRequirePurchaseYesNoMsg reuses it for its No answer.
	 */
	public void initOkError(final Context context, String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("InHouseUSA");
        
    	// set dialog message
		alertDialogBuilder
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					//Do nothing
				}
			  });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	/**
	 * Fixed-text variant of initOkError using the localized FILL_BLANK message.
	 */
	public void fillInBlankError(Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("InHouseUSA");
        
    	// set dialog message
		alertDialogBuilder
			.setMessage(Localization.Message.TEXT.getDesc(Message.FILL_BLANK))
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					//Do nothing

				}
			  });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	/**
	 * Shows whatever dialog was built last. Calling it before any builder throws
	 * NullPointerException, because alertDialog starts as null.
	 */
	public void show() {
		alertDialog.show();
	}
	
	/**
	 * The dialog is built on context, but Yes finishes activity. The two may differ, for example
	 * when context is an application or base context.
	 */
	public void initYesQuitError(final Activity activity, final Context context, String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("InHouseUSA");
        
	    // set dialog message
		alertDialogBuilder
		    .setMessage(msg)
		    .setCancelable(false)
		    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		activity.finish();
		    	}
		    })
		    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();
		    	}
		    });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	/**
	 * Prompting form of logout; the user must confirm before navigation happens.
	 */
	public void logout(final Activity activity) {
		logout(activity, false);
	}
	
	/**
	 * With skipMsg true the method navigates immediately and neither builds nor shows a dialog.
	 * With false it builds the confirmation and shows it itself, so callers must not call show()
	 * again.
	 */
	public void logout(final Activity activity, boolean skipMsg) {
		if(skipMsg){
			// CLEAR_TOP finishes any activities above an existing NASAndroidActivity in the task
			// and brings that instance forward, instead of stacking a new copy on top.
			Intent nasIntent = new Intent(activity , NASAndroidActivity.class);
			nasIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(nasIntent);
		}else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			alertDialogBuilder.setTitle("InHouseUSA");
	        
		    // set dialog message
			alertDialogBuilder
			    .setMessage(Localization.Message.TEXT.getDesc(Message.LOGOUT))
			    .setCancelable(false)
			    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog,int id) {
						Intent nasIntent = new Intent(activity , NASAndroidActivity.class);
						nasIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(nasIntent);
			    	}
			    })
			    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog,int id) {
			    		dialog.cancel();
			    	}
			    });
		
	        // create alert dialog
	        alertDialog = alertDialogBuilder.create();
			// Shown here, unlike most builders in this class, which leave showing to the caller.
			alertDialog.show();
		}

	}
	
	/**
	 * Same flow as the two-argument logout; on Yes it also records an analytics screen view named
	 * after the current user type.
	 */
	public void logout(final Activity activity, boolean skipMsg, final AnalyticsApplication application) {
		if(skipMsg){
			Intent nasIntent = new Intent(activity , NASAndroidActivity.class);
			nasIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(nasIntent);
		}else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			alertDialogBuilder.setTitle("InHouseUSA");
	        
		    // set dialog message
			alertDialogBuilder
			    .setMessage(Localization.Message.TEXT.getDesc(Message.LOGOUT))
			    .setCancelable(false)
			    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog,int id) {
						Intent nasIntent = new Intent(activity , NASAndroidActivity.class);
						nasIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(nasIntent);
						
						// The user type is read after the navigation intent is started. The hit is
						// sent from this click handler, not from the new screen.
						Services services = ServicesDetail.getInstance();
						Log.i("Who logout? ", UserTypeReference.valueOf(services.getUserType()).getDesc());
						Tracker mTracker = application.getDefaultTracker();
						// The screen name is the user-type description plus " logout". For
						// example, a description of "Agent" gives "Agent logout".
						mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc() + " logout");
						mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			    	}
			    })
			    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog,int id) {
			    		dialog.cancel();
			    	}
			    });
		
	        // create alert dialog
	        alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

	}
	
	/**
	 * nasNbr, commentText and commentMethod are captured and sent only if the user answers Yes.
	 */
	public void commentYesNoMsg(final Activity activity, final Context context, final String nasNbr, final String commentText, final String commentMethod, String addCommentMsg) {
		// Built and stored only; callers show it, as commentRequirePurchaseYesNoMsg does right
		// after calling this method.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("InHouseUSA");
        
	    // set dialog message
		alertDialogBuilder
		    .setMessage(addCommentMsg)
		    .setCancelable(false)
		    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		// Any exception from the service call is logged and swallowed, so the dialog
		    		// closes with no user-facing error.
		    		try{
		    			Services services = ServicesDetail.getInstance();
			    		services.addComment(activity, nasNbr, commentText, commentMethod);
		    		}catch(Exception e){
		    			Log.i("[NASMsgDialog] - " , e.getMessage());
		    		}
		    	}
		    })
		    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();

		    	}
		    });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	// Asks about the required plan first; "yes" leads to the submit confirmation
	public void commentRequirePurchaseYesNoMsg(final Activity activity, final Context context, final String nasNbr, final String commentText, final String commentMethod) {
		// Stores the first question. Either answer builds a replacement dialog in the shared field
		// and shows it immediately.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("InHouseUSA");
        
	    // set dialog message
		alertDialogBuilder
		    .setMessage(Localization.Message.TEXT.getDesc(Message.COMMENT_REQUIRE_PLAN))
		    .setCancelable(false)
		    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		// Rebuilding alertDialog inside this handler is why show() is needed next:
		    		// show() displays the newly stored confirmation, not the dialog being
		    		// dismissed.
		    		commentYesNoMsg(activity, context, nasNbr, commentText, commentMethod, Localization.Message.TEXT.getDesc(Message.COMMENT_SUBMIT_CONFIRM));
		    		show();
		    	}
		    })
		    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		// Declining the plan ends the flow with an Ok-only notice, and no comment is
		    		// sent.
		    		initOkError(context, Localization.Message.TEXT.getDesc(Message.COMMENT_REQUIRE_PLAN_NO));
		    		show();
		    	}
		    });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	/**
	 * descriptionId and valueId are passed to the new blank item's display(). feeID selects which entry
	 * FeeActivity replaces.
	 */
	public void removeFeeIncreaseItem(final Activity activity, final int descriptionId, final int valueId, final Button deleteFeeBtn, final int feeID) {
		// Yes does not delete the list entry. It puts a freshly reset, empty FeeIncreaseItem at
		// index feeID and recalculates the total.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("InHouseUSA");
        
	    // set dialog message
		alertDialogBuilder
		    .setMessage(Localization.Message.TEXT.getDesc(Message.CONFIRM))
		    .setCancelable(false)
		    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		try{
		    			// Casting to FeeActivity sits inside the try, so a different activity type
		    			// is caught and logged rather than crashing.
		    			FeeActivity feeActivity = (FeeActivity)activity;
			    		FeeIncreaseItem feeItem = new FeeIncreaseItem();
			    		feeItem.resetAllFields();
			    		feeItem.display(activity, descriptionId, valueId);
			    		feeActivity.replaceItem(feeID, feeItem);
			    		feeActivity.calculateTotal();
			    		// Disabling the delete button happens last. If an earlier step throws, the
			    		// button stays clickable.
			    		deleteFeeBtn.setClickable(false);
		    		}catch(Exception e){
		    			Log.i("[NASMsgDialog] - " , e.getMessage());
		    		}

		    	}
		    })
		    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();
		    	}
		    });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	public void cancelRequest(final Activity activity, final String nasNbr, final String status) {
		// Confirms cancellation of the request for nasNbr and then refreshes that request's status
		// on screen. The activity must be a ReportActivity.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("InHouseUSA");
        
	    // set dialog message
		alertDialogBuilder
		    .setMessage(Localization.Message.TEXT.getDesc(Message.CONFIRM))
		    .setCancelable(false)
		    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		try{
			    		Services services = ServicesDetail.getInstance();
			    		// The cancel request is issued before the status refresh, so refreshStatus
			    		// runs after the call returns. If the call throws, the refresh is skipped.
			    		services.cancelRequest(activity , nasNbr, status);
			    		
			    		// Any failure, including a wrong activity type, is logged under a
			    		// ReportActivity tag and otherwise ignored.
			    		ReportActivity rptActivity = (ReportActivity)activity;
			    		rptActivity.refreshStatus(nasNbr);
		    		}catch(Exception e){
		    			Log.i("[ReportActivity] - " , e.getMessage());
		    		}
		    	}
		    })
		    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();
		    	}
		    });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	public void workOffline(final Activity activity, final String nasNbr) {
		// The two message strings are joined with a blank line between them.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("InHouseUSA");
        
	    // set dialog message
		alertDialogBuilder
		    .setMessage(activity.getString(R.string.workOfflineMsg0) + "\n\n" + activity.getString(R.string.workOfflineMsg1))
		    .setCancelable(false)
		    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		//go to form working offline
		    		// skipMsg = true shows no dialog and leaves alertDialog unchanged. It starts
		    		// NASAndroidActivity with CLEAR_TOP; the form intent below is started right
		    		// after it.
		    		NASMsgDialog.getInstance().logout(activity, true);

		    		// CLEAR_TOP here acts on any existing FormActivity in the task, so an earlier
		    		// form screen above it is cleared and reused rather than duplicated.
		    		Intent formIntent = new Intent(activity, FormActivity.class);
		    		formIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		System.out.println("*****************workOffline nasNbr "+nasNbr);
		    		
		    		// The receiving FormActivity reads the NAS number back from the extra under
		    		// this key.
		    		formIntent.putExtra(NASMsgDialog.NAS_NUMBER, nasNbr);

					activity.startActivity(formIntent);
			    	((Button)activity.findViewById(R.id.formOnlineButton)).setVisibility(View.INVISIBLE);
					((Button)activity.findViewById(R.id.formWorkOfflineButton)).setVisibility(View.INVISIBLE);
					((TextView)activity.findViewById(R.id.itemPropertyInfo)).setVisibility(View.VISIBLE);
					((TextView)activity.findViewById(R.id.itemExterior)).setVisibility(View.VISIBLE);
					((TextView)activity.findViewById(R.id.itemInterior)).setVisibility(View.VISIBLE);
					((TextView)activity.findViewById(R.id.itemPhotos)).setVisibility(View.VISIBLE);
					((Button)activity.findViewById(R.id.formSubmitButton)).setVisibility(View.VISIBLE);
					((Button)activity.findViewById(R.id.formSaveButton)).setVisibility(View.VISIBLE);
					((Button)activity.findViewById(R.id.formOfflineButton)).setVisibility(View.INVISIBLE);
					// The view changes above and this save act on the current activity, not on the
					// form started by the intent. The activity must be a FormActivity, or this
					// cast throws inside the click handler.
					FormActivity formActivity = (FormActivity)activity;
					formActivity.saveForm();

		    	}
		    })
		    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();
		    	}
		    });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	public void workOnline(final Activity activity, final String nasNbr) {
		// Unlike workOffline, Yes stays on the current form: it turns on autosave and reveals the
		// form sections and action buttons.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle("InHouseUSA");
        
	    // set dialog message
		alertDialogBuilder
		    .setMessage(activity.getString(R.string.workOnlineMsg))
		    .setCancelable(false)
		    .setPositiveButton(Localization.Message.TEXT.getDesc(Message.YES),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		//switch the current form to autosave
		    		FormActivity formActivity = (FormActivity)activity;
		    		// The form is passed as both receiver and argument to setupAutosave.
		    		formActivity.setupAutosave(formActivity);
		    		
					((Button)activity.findViewById(R.id.formOnlineButton)).setVisibility(View.GONE);
					((Button)activity.findViewById(R.id.formWorkOfflineButton)).setVisibility(View.GONE);
					((TextView)activity.findViewById(R.id.itemPropertyInfo)).setVisibility(View.VISIBLE);
					((TextView)activity.findViewById(R.id.itemExterior)).setVisibility(View.VISIBLE);
					((TextView)activity.findViewById(R.id.itemInterior)).setVisibility(View.VISIBLE);
					((TextView)activity.findViewById(R.id.itemPhotos)).setVisibility(View.VISIBLE);
					((Button)activity.findViewById(R.id.formSubmitButton)).setVisibility(View.VISIBLE);
					((Button)activity.findViewById(R.id.formSaveButton)).setVisibility(View.VISIBLE);
					((Button)activity.findViewById(R.id.formOfflineButton)).setVisibility(View.VISIBLE);
					// The toast uses the form as its context and shows the localized autosave
					// notice for the short duration.
					Toast.makeText(formActivity, activity.getString(R.string.autoSaveMsg), Toast.LENGTH_SHORT).show();
			    	
		    	}
		    })
		    .setNegativeButton(Localization.Message.TEXT.getDesc(Message.NO),new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    		dialog.cancel();
		    	}
		    });
	
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
		
	}
	
	
}
