package com.path.base.tasks;

import android.os.Bundle;

import com.path.base.util.ThreadUtil;
import com.path.base.util.Validator;
import com.path.common.util.Ln;

/**
 * Rebuilds saved results off the main thread and publishes them to the helper. Any new query
 * cancels it.
 */
class BaseSearchBoxHelper$RestoreStateTask implements Runnable {
    final String query;
    final BaseSearchBoxHelper helper;
    private final Bundle savedState;
    boolean isRunning;
    boolean finished;
    private boolean isCancelled;

    public BaseSearchBoxHelper$RestoreStateTask(BaseSearchBoxHelper helper, String query, Bundle savedState) {
        this.helper = helper;
        this.query = query;
        this.savedState = savedState;
        isRunning = false;
        isCancelled = false;
        finished = false;
    }

    // Restores saved results in the background, or reruns the saved query when there are none.
    public boolean execute() {
        // Runs at most once. Returns false when it is stopped, already running, or has nothing to
        // restore.
        if ((shouldStop()) || (isRunning)) {
            return false;
        }
        isRunning = true;
        if (savedState != null) {
            // The bundle is decoded on the no-network executor, not inline.
            ThreadUtil.getNoNetworkExecutor().execute(this);
            return true;
        }
        if (!Validator.isEmpty(query)) {
            helper.search(query);
            return true;
        }
        // Empty query and no saved state: nothing to restore.
        return false;
    }

    public void cancel() {
        isCancelled = true;
    }

    public void run() {
        try {
            if (shouldStop()) {
                return;
            }
            final Object results = helper.restoreFromBundle(savedState);
            // Checked again because decoding may take long and a new query can cancel the task
            // meanwhile.
            if (shouldStop()) {
                return;
            }
            // Null results publish nothing, but the task is still marked finished.
            if (results == null) return;
            ThreadUtil.runOnMainThread(new BaseSearchBoxHelper$RestoreStateTask$1(this, results));
            return;
        }
        catch (Throwable t) {
            Ln.e(t, "Unable to restore saved state: %s", new Object[]{savedState});
            return;
        } finally {
            // Always posted, even after an early return or an exception, so the task never stays
            // running.
            ThreadUtil.runOnMainThread(new BaseSearchBoxHelper$RestoreStateTask$2(this));
        }
    }

    final boolean shouldStop() {
        return (helper.destroyed) || (isCancelled) || (finished);
    }
}
