/*
 * Completes Robolectric, the host here: displaces its TabHost fake, so that tabs, their indicators
 * and their content activities are the framework's own.
 */
package com.quareto.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
