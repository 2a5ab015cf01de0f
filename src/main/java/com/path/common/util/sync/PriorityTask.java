/*
 * Wraps a Prioritized runnable for the executor's queue and reports the item's priority and key.
 * When a worker runs it, a cancelled wrapper or a shut-down pool causes the item to be skipped;
 * otherwise the pending entry for the key is removed, the item runs with any Throwable logged, and
 * the wrapper goes back to the executor's reuse pool.
 */
package com.path.common.util.sync;

import com.path.common.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PriorityTask implements Prioritized, Runnable {
    final PriorityExecutor executor;
    AtomicBoolean scheduled;
    Prioritized item;

    public PriorityTask(PriorityExecutor executor, Prioritized item) {
        this.executor = executor;
        scheduled = new AtomicBoolean(true);
        this.item = item;
    }

    public PriorityTask setItem(Prioritized item) {
        this.item = item;
        scheduled.set(true);
        return this;
    }

    public void run() {
        // getAndSet clears the flag, so each scheduling runs the item at most once.
        if(!scheduled.getAndSet(false) || executor.threadPool.isShutdown()) {
            recycle();
            return;
        }
        if(!executor.bypassQueue) {
            synchronized (executor.pendingTasks) {
                // The entry is removed before the item runs, so a same-key submission made during
                // the run is queued rather than compared against this one.
                executor.pendingTasks.remove(getItemKey());
            }
        }
        try {
            ((Runnable)item).run();
        } catch (Throwable e) {
            Logger.error(e, "error while running runnable :/");
        }
        recycle();
    }

    public void recycle() {
        scheduled.set(false);
        // Dropping the item releases it while the wrapper waits in the pool.
        item = null;
        executor.recycleTask(this);
    }

    @Override
    public long getItemPriority() {
        return item.getItemPriority();
    }

    @Override
    public String getItemKey() {
        return item.getItemKey();
    }
}
