/*
 * Shows the comment history for one record and offers a menu of comment actions on a sliding
 * drawer. The record arrives as a JSON search-result string; refreshHistory pulls the record
 * number, fax number and fee-increase status from it and asks Services for the history. Some
 * actions open a comment-entry screen for a result, passing a comment method name and the record
 * number; others show a yes/no or info dialog and close the drawer at once. postExecute either
 * confirms an added comment or turns the returned JSON array into list rows with an icon per
 * sender.
 */
package com.quareto.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.util.FeeIncreaseConstants;
import com.quareto.android.util.Localization;
import com.quareto.android.util.NASConstants;
import com.quareto.android.util.UserTypeReference;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CommentsActivity extends NASActivity implements INASActivity{
	/**
	 * Intent extra keys read by the comment-entry screens to learn which comment method to send
	 * and for which record.
	 */
	public static final String COMMENT_METHOD = "com.nas.android.COMMENTMETHOD";
	public static final String MSG = "com.nas.android.MSG";
	public static final String NAS_NBR = "com.nas.android.NASNUMBER";
	private ListView listView1;
	/**
	 * Shared dialog instance used by every dialog-based action and by postExecute.
	 */
	INASMsgDialog msg  = NASMsgDialog.getInstance();
	private String nasNbr = "";
	/**
	 * Raw JSON search result from the launching intent; refreshHistory reparses it on each call.
	 */
	private String result = "";
	private String faxNumber = "";
	private String status = "";
	private String feeIncreaseStatus = "";
	
	@Override
	public void onResume() {
		super.onResume();
		Services services = ServicesDetail.getInstance();
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		// The screen name is the user type's description plus " comment".
		mTracker.setScreenName(UserTypeReference.valueOf(services.getUserType()).getDesc() + " comment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		refreshHistory();
		
		killAutoSave();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//Choose display based on the user
		Services services = ServicesDetail.getInstance();
		// User type A gets the full comment layout, C, S and B the client layout; any other type
		// sets no layout at all.
		if ("A".equalsIgnoreCase(services.getUserType())) {
			setContentView(R.layout.comments);
		} else if ("C".equalsIgnoreCase(services.getUserType()) ||"S".equalsIgnoreCase(services.getUserType()) || "B".equalsIgnoreCase(services.getUserType())) {
			setContentView(R.layout.client_comments);
		}
		result = getIntent().getStringExtra("com.nas.android.SEARCHRESULT");
		// Expects the search result to carry a "status" key, since its value is read with
		// toString.
		status = services.convertStringArrayToObject(result).get("status").toString();
		if ("A".equalsIgnoreCase(services.getUserType())) {
			
		}
		refreshHistory();
		
	}
	
	public void refreshHistory() {
		try {
			Services services = ServicesDetail.getInstance();
			JSONObject searchResultObj = services.convertStringArrayToObject(result);
			// Missing keys default to "", so the history request may go out with an empty record
			// number.
			nasNbr = (searchResultObj.get("nasNbr") != null) ? searchResultObj.get("nasNbr").toString() : "";
			faxNumber = (searchResultObj.get("faxNumber") != null) ? searchResultObj.get("faxNumber").toString() : "";
			services.commentHistory(this, nasNbr);
			// Read after the history request, so if that request throws, the fee-increase status
			// keeps its previous value.
			feeIncreaseStatus = searchResultObj.get("feeIncreaseStatusInternal") != null ? searchResultObj.get("feeIncreaseStatusInternal").toString() : "";
		} catch (Exception e) {
			Log.e("[CommentsActivity] - " ,"[refreshHistory]: ", e.fillInStackTrace());
		}
	}
	
	private void closeSlider() {
		SlidingDrawer slidingDrawer =  (SlidingDrawer) findViewById(R.id.slidingDrawer2);
		slidingDrawer.close();
	}
	
	public void comment_cancel_reassign(View view) {
		Intent intent = new Intent(this, CommentCancelReassignActivity.class);
		String commentMethod = "requireToBeCancelledOrReassigned";
		intent.putExtra(COMMENT_METHOD, commentMethod);
		intent.putExtra(NAS_NBR, nasNbr);
		// Request codes are layout ids; each entry screen builds its result key from the same id.
		startActivityForResult(intent,R.id.commentCancelReassignLayout);
	}
	


	public void comment_feeincrease_update(View view) {
		msg.initOkError(this, FeeIncreaseConstants.Status.getStatusReason(feeIncreaseStatus));
		msg.show();
		closeSlider();
	}
	
	public void comment_agreement(View view) {
		// The message places the fax number between two string resources; "requireAgreement" is
		// the method sent if the user confirms.
		msg.commentRequirePurchaseYesNoMsg(this, this, nasNbr, getString(R.string.comment_5_msg_1) + " " + faxNumber + getString(R.string.comment_5_msg_2) ,
				"requireAgreement");
		msg.show();
		closeSlider();
	}

	
	public void comment_cancelled(View view) {
		msg.commentYesNoMsg(this, this, nasNbr, getString(R.string.comment_7),
				"appointmentWasCancelledByTheContact", Localization.Message.TEXT.getDesc(Localization.Message.COMMENT_SUBMIT));
		msg.show();
		closeSlider();
	}
	
	public void comment_general(View view) {
		Intent intent = new Intent(this, CommentGeneralActivity.class);
		String commentMethod = "otherComment";
		Services services = ServicesDetail.getInstance();
		// Client-side users C, S and B send their general comment to the appraiser instead of
		// using "otherComment".
		if ("C".equalsIgnoreCase(services.getUserType()) || "S".equalsIgnoreCase(services.getUserType()) || "B".equalsIgnoreCase(services.getUserType())) {
			commentMethod="sendCommentToAppraiserFromClient";
		} 
		intent.putExtra(COMMENT_METHOD, commentMethod);
		intent.putExtra(NAS_NBR, nasNbr);
		startActivityForResult(intent,R.id.commentGeneralLayout);
	}
	
	public void comment_message(View view) {
		Intent intent = new Intent(this, CommentMessageActivity.class);
		intent.putExtra(COMMENT_METHOD, "messageLeft");
		intent.putExtra(NAS_NBR, nasNbr);
		startActivityForResult(intent,R.id.leftMessageCommentLayout);
	}
	
	public void comment_missed(View view) {
		NASConstants constants = NASConstants.getInstance();
		String message = getString(R.string.comment_4_msg);
		// Fills the {0} and {1} placeholders with the current address and appointment held by
		// NASConstants; any other placeholder stays as written.
		message = message.replace("{0}", constants.getCurrentAddress());
		message = message.replace("{1}", constants.getCurrentAppointment());
		msg.commentYesNoMsg(this, this, nasNbr, message,
				"missedAppointment", Localization.Message.TEXT.getDesc(Localization.Message.COMMENT_SUBMIT));
		
		msg.show();
		closeSlider();
	}
	
	public void comment_notready(View view) {
		Intent intent = new Intent(this, CommentNotreadyActivity.class);
		intent.putExtra(COMMENT_METHOD, "applicantNotReadyToProceed");
		intent.putExtra(NAS_NBR, nasNbr);
		startActivityForResult(intent,R.id.applicantNotReadyCommentLayout);
	}
	
	public void comment_requirements(View view) {
		Intent intent = new Intent(this, CommentRequirementsActivity.class);
		intent.putExtra(COMMENT_METHOD, "policyRequirementsVerification");
		intent.putExtra(NAS_NBR, nasNbr);
		startActivityForResult(intent,R.id.policyRequirementCommentLayout);
	}
	
	public void comment_support(View view) {
		Intent intent = new Intent(this, CommentSupportActivity.class);
		intent.putExtra(COMMENT_METHOD, "requireTechnicalSupport");
		intent.putExtra(NAS_NBR, nasNbr);
		startActivityForResult(intent,R.id.commentSupportLayout);
	}
	
	public void comment_tenanted(View view) {
		msg.commentYesNoMsg(this, this, nasNbr, getString(R.string.comment_9),
				"requestTenantedProperty", Localization.Message.TEXT.getDesc(Localization.Message.COMMENT_SUBMIT));
		msg.show();
		closeSlider();
	}
	
	public void comment_verification(View view) {
		Intent intent = new Intent(this, CommentVerificationActivity.class);
		intent.putExtra(COMMENT_METHOD, "requireVerification");
		intent.putExtra(NAS_NBR, nasNbr);
		startActivityForResult(intent,R.id.verificationCommentsLayout);
	}
	
	public void comment_reportUploadShortly(View view) {
		Intent intent = new Intent(this, CommentGeneralActivity.class);
		intent.putExtra(COMMENT_METHOD, "appraisalReportWillBeUploadedShortly");
		intent.putExtra(NAS_NBR, nasNbr);
		startActivityForResult(intent,R.id.commentGeneralLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			refreshHistory();
			closeSlider();
		}
	}

	@Override
	public void postExecute(String result) {
		setupLongTimeout();
		CommentData[] comment_data = null;
		// The literal "true" is treated as confirmation of an added comment; any other result is
		// parsed as the comment history array.
		if (result.equals("true")) {
			msg.addCommentConfirmDialog(this, result);
			msg.show();
		} else {
		
		Services services = ServicesDetail.getInstance();
		JSONArray array = services.convertStringToArray(result); 
		comment_data = new CommentData[array.size()];
		for(int i=0;i < array.size(); i++) {
			JSONObject resultObj = (JSONObject)array.get(i);
			int iconRes = 0;
			// Sender codes match case-insensitively, so "nas" also gets the NAS icon; a missing or
			// unknown sender gets the generic icon.
			if(resultObj.get("sentFrom") == null)
				iconRes = R.drawable.na_comment_icon;
			else if(resultObj.get("sentFrom").toString().equalsIgnoreCase("A"))
				iconRes = R.drawable.a_comment_icon;
			else if(resultObj.get("sentFrom").toString().equalsIgnoreCase("C"))
				iconRes = R.drawable.c_comment_icon;
			else if(resultObj.get("sentFrom").toString().equalsIgnoreCase("B"))
				iconRes = R.drawable.b_comment_icon;
			else if(resultObj.get("sentFrom").toString().equalsIgnoreCase("NAS"))
				iconRes = R.drawable.nas_comment_icon;
			else 
				iconRes = R.drawable.na_comment_icon;
				
			// Each entry must carry "comment" and "date" keys, whose values are read with
			// toString.
			comment_data[i] = new CommentData(resultObj.get("comment").toString(), resultObj.get("date").toString(), iconRes);
		}
		// A new adapter replaces the list contents on each history load rather than appending.
		final NASCommentAdapter adapter = new NASCommentAdapter(this, R.layout.listview_item_row, comment_data);
		listView1 = (ListView)findViewById(R.id.listViewComments);
		listView1.setAdapter(adapter);
		}
	}
}
