/*
 * Runs a Callable and hands its outcome to callbacks on the main thread. run records the result or
 * any Throwable in a TaskCompleteRunner and always posts that runner to the main thread, even when
 * it skips the work because of cancellation. The runner calls onException or onResult unless
 * cancelled, then onFinally, then release for BaseBackgroundRunnableCallbacks.
 */
package com.path.base.tasks;

import com.path.base.util.ThreadUtil;

import java.util.concurrent.Callable;

public class BackgroundRunnable<T> implements Runnable {
    final BackgroundRunnableCallbacks<T> callbacks;
    private final Callable<T> task;

    public BackgroundRunnable(Callable<T> task, BackgroundRunnableCallbacks<T> callbacks) {
        this.task = task;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        TaskCompleteRunner runner = new TaskCompleteRunner(this);
        try {
            if (callbacks.isCancelled()) {
                // This return still reaches the finally block, so onFinally and release still run.
                return;
            }
            runner.result = task.call();
        } catch (Throwable e) {
            runner.error = e;
        } finally {
            ThreadUtil.runOnMainThread(runner);
        }
    }

    private static class TaskCompleteRunner implements Runnable {
        Throwable error;
        Object result;
        final BackgroundRunnable backgroundRunnable;

        TaskCompleteRunner(BackgroundRunnable backgroundRunnable) {
            this.backgroundRunnable = backgroundRunnable;
        }

        @Override
        public void run() {
            try {
                // Cancellation is checked again on the main thread, so a cancel during the
                // background work suppresses the result but not onFinally.
                if (!backgroundRunnable.callbacks.isCancelled()) {
                    if (error != null)
                        backgroundRunnable.callbacks.onException(error);
                    else
                        backgroundRunnable.callbacks.onResult(result);
                }

                backgroundRunnable.callbacks.onFinally();
            } finally {
                // Kept in a finally block, so release runs even when a callback throws.
                if(backgroundRunnable.callbacks instanceof BaseBackgroundRunnableCallbacks)
                    ((BaseBackgroundRunnableCallbacks)backgroundRunnable.callbacks).release();
            }
        }
    }
}
