// Stand-in for the Crashlytics SDK (crash reporting; not served here): writes what it is given to the log
// instead of sending it.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private boolean debugMode;
    private CrashlyticsListener listener;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setListener(CrashlyticsListener listener) {
        this.listener = listener;
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user id " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name " + name);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
