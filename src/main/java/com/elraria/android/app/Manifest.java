/*
 * Exposes the JPUSH_MESSAGE permission name as a compile-time String constant.
 */
package com.elraria.android.app;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elraria.android.app.permission.JPUSH_MESSAGE";
    }

}
