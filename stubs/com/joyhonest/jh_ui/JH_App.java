/*
 * Stand-in: the other maker's camera module SDK (its set-up entry point). That SDK is a vendor
 * library that no package registry here serves, so this class takes its place with the one call
 * the app makes. The Home page calls init once and passes null for the four settings after the
 * context; the module needs no set-up on this host, so init does nothing.
 */
package com.joyhonest.jh_ui;

import android.content.Context;

public class JH_App {

    public static void init(Context context, Object arg1, Object arg2, Object arg3, Object arg4) {
    }
}
