/*
 * Static front for Crashlytics through Fabric that also remembers when the last crash happened.
 * init must run first, because it opens the SharedPreferences that the crash-time methods read and
 * write. It loads any stored crash time, starts Fabric with the Crashlytics kits, and attaches a
 * listener. When Crashlytics reports a crash from the previous run, the listener stores the
 * current time. isLastCrashOlderThen compares against the time loaded during init.
 */
package com.path.common.util.bugs;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.CrashlyticsListener;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.path.common.util.CommonsEnvironment;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class CrashlyticsWrapper {

    private static boolean isEnabled() {
        return true;
    }

    private static boolean isNativeEnabled() {
        return true;
    }

    private static final String PREF_NAME = "prefs_crashlytics";
    private static final String KEY_LAST_CRASH_TIME = "last_crash_time";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (!isEnabled()) {
            return;
        }
        // MODE_MULTI_PROCESS lets more than one process of the app read the stored crash time.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        loadLastCrashTime();

        Fabric.Builder builder = new Fabric.Builder(context).debuggable(CommonsEnvironment.isDebug());

        if (isNativeEnabled()) {
            builder.kits(new Crashlytics(), new CrashlyticsNdk());
        } else {
            builder.kits(new Crashlytics());
        }
        Fabric fabric = Fabric.with(builder.build());

        // Only the first Crashlytics kit found is configured, and the loop returns as soon as it
        // has been set up.
        for (Kit kit : fabric.getKits()) {
            if (kit instanceof Crashlytics) {
                Crashlytics crashlytics = (Crashlytics) kit;
                crashlytics.setDebugMode(CommonsEnvironment.isDebug());
                crashlytics.setListener(new CrashlyticsListener() {
                    @Override
                    public void crashlyticsDidDetectCrashDuringPreviousExecution() {
                        // Milliseconds times 1000000 gives nanoseconds, the unit that
                        // isLastCrashOlderThen expects for timediff.
                        saveLastCrashTime(System.currentTimeMillis() * 1000000L);
                    }
                });
                return;
            }
        }
    }

    public static void setUserIdentifier(String identifier, String name) {
        if (!isEnabled()) {
            return;
        }
        Crashlytics.setUserIdentifier(identifier);
        Crashlytics.setUserName(name);
    }

    public static void logException(Throwable throwable) {
        if (!isEnabled()) {
            return;
        }
        Crashlytics.logException(throwable);
    }

    public static void log(String msg) {
        if (!isEnabled()) {
            return;
        }
        Crashlytics.log(msg);
    }


    /* LastCrashTime */
    private static long lastCrashTime = Long.MIN_VALUE;

    static void saveLastCrashTime(long time) {
        // Writes only to prefs and leaves lastCrashTime unchanged, so the value read by
        // isLastCrashOlderThen stays the one loaded in init.
        prefs.edit().putLong(KEY_LAST_CRASH_TIME, time).commit();
    }

    private static void loadLastCrashTime() {
        lastCrashTime = prefs.getLong(KEY_LAST_CRASH_TIME, Long.MIN_VALUE);
    }

    /**
     * timediff is in nanoseconds. With a crash stored at T, a call two hours later with a one-hour
     * timediff (3600000000000) returns true. When no crash is stored, the comparison with
     * Long.MIN_VALUE returns true for ordinary differences.
     */
    public static boolean isLastCrashOlderThen(long timediff) {
        return System.currentTimeMillis() * 1000000L - timediff > lastCrashTime;
    }
}
