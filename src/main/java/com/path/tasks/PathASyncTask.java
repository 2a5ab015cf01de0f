/*
 * Runs doInBackground on an executor and then reports the outcome on the UI thread. Either
 * onResult or onError is called, followed by onFinally. Execution goes to the UI task executor by
 * default and happens only when shouldExecute allows it.
 */
package com.path.tasks;

import com.path.base.util.ThreadUtil;

import java.util.concurrent.Executor;

public abstract class PathASyncTask<R> extends ExecutableRunnable {
    
    @Override
    public final void run() {
        final TaskCompleteRunner taskCompleteRunner = new TaskCompleteRunner(this);
        try {
            // Any Throwable from the background work is captured, so the UI-thread callbacks are
            // posted whether the work succeeded or failed.
            taskCompleteRunner.result = doInBackground();
        } catch (Throwable error) {
            taskCompleteRunner.error = error;
        } finally {
            ThreadUtil.runOnUiThread(taskCompleteRunner);
        }
    }

    @Override
    protected Executor getExecutor() {
        return UITaskExecutor.getInstance();
    }

    @Override
    public void execute() {
        // When shouldExecute returns false, nothing runs and none of the callbacks are called.
        if (shouldExecute())
            super.execute();
    }

    protected abstract boolean shouldExecute();

    protected abstract void onResult(R result);

    protected abstract void onError(Throwable error);

    protected abstract void onFinally();

    protected abstract R doInBackground();

    static class TaskCompleteRunner implements Runnable {
        final PathASyncTask task;
        Throwable error;
        Object result;

        TaskCompleteRunner(PathASyncTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // An error takes priority: onResult is skipped, even for a null result, and onFinally
            // runs after either branch.
            if (error != null)
                task.onError(error);
            else
                task.onResult(result);
            task.onFinally();
        }
    }

}
