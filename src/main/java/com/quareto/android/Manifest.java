/*
 * Groups two permission name strings as constants under a nested permission class.
 */
package com.quareto.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.nas.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.example.mapdemo.permission.MAPS_RECEIVE";
    }
}
