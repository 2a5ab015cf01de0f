/*
 * Static front end for Android logging under the tag CORINNE. Each level goes through log, which
 * returns early when enabled is false, formats only when arguments are given, and appends the
 * stack trace when a Throwable is passed. Debug calls are dropped while debugEnabled keeps its
 * default of false.
 */
package com.kakao.fotocell.corinne.c;

import android.util.Log;

public final class Logger {
    private static volatile boolean enabled = true;
    private static volatile boolean debugEnabled;

    public static void debug(String format, Object... args) {
        if (!debugEnabled) {
            return;
        }
        log(Log.DEBUG, null, format, args);
    }

    public static void info(String format, Object... args) {
        log(Log.INFO, null, format, args);
    }

    public static void warn(String format, Object... args) {
        log(Log.WARN, null, format, args);
    }

    public static void error(String format, Object... args) {
        log(Log.ERROR, null, format, args);
    }

    public static void logException(Throwable tr) {
        log(Log.ERROR, tr, null);
    }

    private static void log(int logLevel, Throwable tr, String format, Object... args) {
        if (!enabled) {
            return;
        }

        String msg = format;
        // Without arguments the format is used verbatim, so a message containing '%' is not
        // parsed.
        if (args.length > 0) {
            msg = String.format(format, args);
        }
        if (tr != null) {
            if (msg == null) {
                msg = tr.getMessage();
            }
            msg = String.format("%1$s\n%2$s", msg, Log.getStackTraceString(tr));
        }

        Log.println(logLevel, "CORINNE", msg);
    }
}
