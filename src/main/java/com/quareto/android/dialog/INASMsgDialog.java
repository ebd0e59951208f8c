/*
 * Declares the message dialogs and dialog-driven actions that screens call through this interface.
 * Every method returns nothing, so an implementation reports outcomes only through the Activity or
 * Context it is handed. Some methods take an Activity, some a Context, and three take both.
 */
package com.quareto.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.quareto.android.AnalyticsApplication;

/**
 * Dialog operations shared across screens.
 */
public interface INASMsgDialog {
	public abstract void show();

	public abstract void logout(Activity parent);

	/**
	 * The logout overloads differ only in whether skipMsg and the AnalyticsApplication are
	 * supplied.
	 */
	public abstract void logout(Activity parent, boolean skipMsg);

	public abstract void logout(Activity parent, boolean skipMsg, AnalyticsApplication application);

	public abstract void removeFeeIncreaseItem( Activity parent, int descriptionId, int valueId, Button deleteBtn, int feeID );

	public abstract void workOffline( Activity parent, String nasNbr );

	public abstract void workOnline( Activity parent, String nasNbr );

	public abstract void cancelRequest( Activity parent, String nasNbr, String status );

	public abstract void addCommentOk( Context context, String addCommentStatus );

    public abstract void addCommentConfirmDialog( Activity parent, String addCommentStatus );

    public abstract void fillInBlankError( Context context );

    public abstract void initOkError(Context context, String message);

	/**
	 * Unlike initOkError, this variant also receives the parent Activity alongside the Context and
	 * message.
	 */
	public abstract void initYesQuitError(Activity parent, Context context, String message);

	public abstract void commentRequirePurchaseYesNoMsg(Activity parent, Context context, String nasNbr, String commentText, String commentMethod);

	public abstract void commentYesNoMsg(Activity parent, Context context, String nasNbr, String commentText, String commentMethod, String addCommentMsg);

}
