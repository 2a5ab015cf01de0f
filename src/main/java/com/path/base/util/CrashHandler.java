/*
 * Provides a single uncaught-exception handler through getInstance, backed by CrashHandlerHolder.
 * It forwards each uncaught exception to a stored default handler when one is set, and keeps the
 * application context taken at construction.
 */
package com.path.base.util;

import android.content.Context;

import com.path.base.App;

import java.util.regex.Pattern;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private final Context appContext;
    private static final Pattern crashFilePattern = Pattern.compile("^.+?(\\d+).(zip|hprof)$");

    CrashHandler() {
        this.appContext = App.getInstance();
    }

    public static void install() {
    }

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }


}
