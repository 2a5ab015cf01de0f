package com.path.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread.
 */
public class UiThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static Executor getExecutor() {
        return executor;
    }
}
