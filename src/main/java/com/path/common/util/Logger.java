package com.path.common.util;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The app's log, written through android.util.Log under one tag. Messages with arguments are
 * formatted with String.format; debug, log and verbose lines are written only while
 * CommonsEnvironment is in debug mode.
 */
public class Logger {
    private static final String TAG = "Path";

    public static boolean isDebugEnabled() {
        return CommonsEnvironment.isDebug();
    }

    public static void verbose(Object msg, Object... args) {
        if (isDebugEnabled()) {
            Log.v(TAG, format(msg, args));
        }
    }

    public static void debug(Object msg, Object... args) {
        if (isDebugEnabled()) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void debug(Throwable t, Object msg, Object... args) {
        if (isDebugEnabled()) {
            Log.d(TAG, format(msg, args), t);
        }
    }

    public static void log(Object msg, Object... args) {
        debug(msg, args);
    }

    public static void log(Throwable t, Object msg, Object... args) {
        debug(t, msg, args);
    }

    public static void info(Object msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void info(Throwable t, Object msg, Object... args) {
        Log.i(TAG, format(msg, args), t);
    }

    public static void warn(Object msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void warn(Throwable t) {
        Log.w(TAG, t);
    }

    public static void warn(Throwable t, Object msg, Object... args) {
        Log.w(TAG, format(msg, args), t);
    }

    public static void error(Object msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(Throwable t, Object msg, Object... args) {
        Log.e(TAG, format(msg, args), t);
    }

    /**
     * A message that does not fit its arguments is written as is, followed by the arguments.
     */
    static String format(Object msg, Object... args) {
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(Locale.US, text, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(text);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
