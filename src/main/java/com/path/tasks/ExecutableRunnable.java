/*
 * Runs a Runnable on an executor that can be set by chaining setExecutor, and otherwise falls back
 * to a default executor that subclasses may override.
 */
package com.path.tasks;

import com.path.base.util.ThreadUtil;

import java.util.concurrent.Executor;

public abstract class ExecutableRunnable implements Runnable {

    private Executor executor;

    public ExecutableRunnable setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void execute() {
        // The default is looked up only on the first execute and then kept, so later changes to
        // getExecutor do not affect an instance that has already run.
        if (executor == null)
            executor = getExecutor();
        executor.execute(this);
    }

    protected Executor getExecutor() {
        return ThreadUtil.getExecutor();
    }
}
