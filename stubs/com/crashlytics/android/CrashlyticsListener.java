// Stand-in for the Crashlytics SDK (crash reporting; not served here).
package com.crashlytics.android;

public interface CrashlyticsListener {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
