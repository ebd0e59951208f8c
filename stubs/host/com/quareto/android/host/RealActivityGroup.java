/*
 * Completes Robolectric, the host here: displaces its ActivityGroup fake, so that the group's
 * LocalActivityManager really starts and hosts its child activities.
 */
package com.quareto.android.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

@Implements(ActivityGroup.class)
public class RealActivityGroup extends ActivityParent {
}
