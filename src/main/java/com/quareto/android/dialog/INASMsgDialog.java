package com.quareto.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.quareto.android.AnalyticsApplication;

/**
 * Dialog operations shared across screens. Form indexes are passed as Strings here, the same form
 * the Intent extras use.
 */
public interface INASMsgDialog {
	public abstract void show();

	public abstract void logout(Activity parent);

	/**
	 * The logout overloads differ only in whether needSaveForm and the AnalyticsApplication are
	 * supplied.
	 */
	public abstract void logout(Activity parent, boolean needSaveForm);

	public abstract void logout(Activity parent, boolean needSaveForm, AnalyticsApplication context);

	public abstract void removeFeeIncreaseItem( Activity parent, int index, int itemIndex, Button deleteBtn, int sectionIndex );

	public abstract void workOffline( Activity parent, String formAction );

	public abstract void workOnline( Activity parent, String formAction );

	public abstract void cancelRequest( Activity parent, String actionName, String formAction );

	public abstract void addCommentOk( Context context, String formIndex );

    public abstract void addCommentConfirmDialog( Activity parent, String formName );

    public abstract void fillInBlankError( Context context );

    public abstract void initOkError(Context context, String message);

	public abstract void initYesQuitError(Activity parent, Context context, String message);

	public abstract void commentRequirePurchaseYesNoMsg(Activity parent, Context context, String actionName, String formIndex, String formName);

	public abstract void commentYesNoMsg(Activity parent, Context context, String dialogAction, String actionName, String formIndex, String formName);

}
