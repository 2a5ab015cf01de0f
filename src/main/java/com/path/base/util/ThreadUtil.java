/*
 * Routes runnables either to the main thread, through one lazily created Handler on the main
 * Looper, or to background executors. Several methods are aliases: post2, runOnMainThread and
 * runOnUiThread run inline when already on the main thread, while post and postOnMainThread always
 * queue. getExecutor returns the AppTaskExecutor instance, whereas executeOnPool,
 * getNoNetworkExecutor and getLocalExecutor use the cached NoNetworkTaskExecutor instance.
 */
package com.path.base.util;

import android.os.Handler;
import android.os.Looper;

import com.path.base.tasks.NoNetworkTaskExecutor;
import com.path.common.util.bugs.ErrorReporting;

import java.util.concurrent.Executor;

public class ThreadUtil {
    private static NoNetworkTaskExecutor executor;
    private static Handler handler;
    private static Looper looper;

    /**
     * Compares the cached main Looper with the calling thread's Looper, which is null on threads
     * that never prepared one.
     */
    public static boolean isMainThread() {
        return getMainLooper().equals(Looper.myLooper());
    }

    /**
     * On the main thread the runnable finishes before this returns; from any other thread it is
     * queued and this returns at once.
     */
    public static void post2(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    /** Runs this runnable now on the main thread, otherwise posts it at the front of the handler queue */
    public static void postAtFront(Runnable runnable) {
        if (isMainThread()) {
            // Do it immediately
            runnable.run();
        } else {
            getHandler().postAtFrontOfQueue(runnable);
        }
    }

    /**
     * Always queued, even on the main thread, and delayMs counts from the moment of posting.
     */
    public static void postDelayed2(Runnable runnable, long delayMs) {
        getHandler().postDelayed(runnable, delayMs);
    }

    public static boolean isOffMainThread() {
        return !isMainThread();
    }
    
    /**
     * Goes to the NoNetworkTaskExecutor pool, not to the executor returned by getExecutor.
     */
    public static void executeOnPool(Runnable runnable) {
        getNetworkThreadPool().execute(runnable);
    }

    /**
     * Runs inline when the caller is already off the main thread; only calls from the main thread
     * are handed to getExecutor.
     */
    public static void runOffMainThread(Runnable runnable) {
        if (isOffMainThread()) {
            runnable.run();
        } else {
            getExecutor().execute(runnable);
        }
    }

    public static synchronized Executor getExecutor() {
        return AppTaskExecutor.getInstance();
    }

    /**
     * Reports to ErrorReporting, with a RuntimeException for the stack trace, only when
     * isOnNetworkThread is true; otherwise it returns silently.
     */
    public static void assertNotNetworkThread() {
        if (!isOnNetworkThread()) {
            return;
        }

        ErrorReporting.report("running network request in no network thread :(", new RuntimeException("no no no"));
    }

    /**
     * True when the pool's isNoNetworkThread accepts the current thread.
     */
    public static boolean isOnNetworkThread() {
        return getNetworkThreadPool().isNoNetworkThread(Thread.currentThread());
    }

    /**
     * Synchronized so that concurrent first calls cache a single instance.
     */
    public static synchronized NoNetworkTaskExecutor getNetworkThreadPool() {
        if (executor == null) {
            executor = NoNetworkTaskExecutor.getInstance();
        }
        return executor;
    }

    /**
     * Synchronized so that concurrent first calls create only one Handler; the handler is bound to
     * the main Looper no matter which thread creates it.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    /**
     * Always goes through the handler, so the runnable runs on the main thread after the caller
     * returns.
     */
    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * Behaves the same as postDelayed2 and runDelayed.
     */
    public static void postDelayed(Runnable runnable, long delayMs) {
        getHandler().postDelayed(runnable, delayMs);
    }

    public static void runDelayed(Runnable runnable, long delayMs) {
        getHandler().postDelayed(runnable, delayMs);
    }

    /**
     * Runs inline when already on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        post2(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        post2(runnable);
    }

    public static void postOnMainThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * Always queued on the background executor, also when called off the main thread.
     */
    public static void runInBackground(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void executeInBackground(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Runs synchronously on the caller's thread, with no thread switch.
     */
    public static void runOnCurrentThread(Runnable runnable) {
        runnable.run();
    }

    public static NoNetworkTaskExecutor getNoNetworkExecutor() {
        return getNetworkThreadPool();
    }

    public static Executor getLocalExecutor() {
        return getNetworkThreadPool();
    }

    public static Looper getMainLooper() {
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        return looper;
    }

}
