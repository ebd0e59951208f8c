/*
 * Completes Robolectric, the host here: displaces its TabHost.TabSpec fake.
 */
package com.quareto.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
