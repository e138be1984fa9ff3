// Stand-in for the Bugly crash-report SDK (crash reporting, not served here): records its setup, reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;
    private static boolean debug;
    private static boolean initialized;

    public static void initCrashReport(Context context, String crashAppId, boolean isDebug) {
        appId = crashAppId;
        debug = isDebug;
        initialized = true;
    }

    /** Whether initCrashReport was called. */
    public static boolean isInitialized() {
        return initialized;
    }
}
