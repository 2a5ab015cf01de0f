/*
 * Stand-in for the InMobi SDK 6.x (com.inmobi, not served here); no ads are fetched, every load is answered "no fill": the SDK's start and log level.
 */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private static String accountId;
    private static LogLevel logLevel = LogLevel.NONE;

    private InMobiSdk() {
    }

    public static synchronized void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }

    public static synchronized void setLogLevel(LogLevel logLevel) {
        InMobiSdk.logLevel = logLevel;
    }
}
