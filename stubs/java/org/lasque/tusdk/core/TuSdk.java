/*
 * Stand-in for the TuSdk image SDK (not served): its camera and crop editor are replaced by the
 * system camera and a plain centre crop, see TuFragment.
 */
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdk {

    private static Context appContext;
    private static boolean debugLog;

    public static void init(Context context, String appKey) {
        appContext = context.getApplicationContext();
    }

    public static Context appContext() {
        return appContext;
    }

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }
}
