/*
 * Completes Robolectric, the host here: displaces its TabActivity fake, so that TabActivity runs
 * its own code and the layout's real TabHost is used.
 */
package com.quareto.android.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class RealTabActivity extends ActivityParent {
}
