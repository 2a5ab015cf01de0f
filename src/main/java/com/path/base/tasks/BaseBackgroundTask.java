package com.path.base.tasks;

import com.path.base.util.ThreadUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class BaseBackgroundTask<T> extends BaseBackgroundRunnableCallbacks<T> implements Callable<T> {
    private final BackgroundRunnable<T> backgroundRunnable = new BackgroundRunnable<>(this, this);
    private final Runnable preExecuteRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancellation may happen between posting and running; release is left to execute
            // or the background run.
            if (!isCancelled()) {
                onPreExecute();
            }
        }
    };

    public void execute(Executor executor) {
        // Skipped before init, so nothing is registered and nothing needs releasing.
        if (!shouldExecute())
            return;
        init();
        // Posted, not run inline, so even on the main thread onPreExecute can run after the
        // background work has started.
        ThreadUtil.runOnMainThread(preExecuteRunnable);
        // When cancelled here, release happens here only; the posted pre-execute runnable
        // just skips onPreExecute.
        if (isCancelled()) {
            release();
        } else {
            executor.execute(backgroundRunnable);
        }
    }
}
