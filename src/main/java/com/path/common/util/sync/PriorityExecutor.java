/*
 * Runs prioritized runnables on a fixed-size thread pool whose work queue hands out the
 * highest-priority task first. Each submission is wrapped in a PriorityTask taken from a small
 * reuse pool. Unless bypassQueue is set, at most one live task per key is kept in pendingTasks: a
 * new submission with the same key is dropped unless its priority is strictly higher, in which
 * case the old wrapper is cancelled and skipped when a worker dequeues it. The power mode picks
 * the thread count, from economyThreads up to speedThreads.
 */
package com.path.common.util.sync;

import com.path.common.util.Logger;
import com.path.common.util.NamedThreadFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor<T extends Prioritized & Runnable> {

    PowerMode powerMode;
    ThreadPoolExecutor threadPool;

    /**
     * Maps item key to its queued PriorityTask; PriorityTask.run removes the entry before running
     * the item, and every access synchronizes on this map.
     */
    final Map pendingTasks = new HashMap();
    private final LinkedList taskPool = new LinkedList();
    boolean bypassQueue = false;
    private final int economyThreads;
    private final int speedThreads;
    private final TaskComparator queueOrder;
    private final PriorityBlockingQueue<Runnable> taskQueue;

    public PriorityExecutor(String name, int economyThreads, int speedThreads, int keepAliveSeconds, PowerMode initialPowerMode, boolean bypassQueue) {
        this.economyThreads = economyThreads;
        this.speedThreads = speedThreads;
        queueOrder = new TaskComparator(this);
        this.bypassQueue = bypassQueue;
        // The queue is unbounded (300 is only its initial capacity), so ThreadPoolExecutor never
        // starts threads beyond the core size; core and maximum are therefore kept equal.
        taskQueue = new PriorityBlockingQueue<Runnable>(300, queueOrder);
        powerMode = initialPowerMode;
        int threadCount = threadCountFor(powerMode);
        threadPool = new ThreadPoolExecutor(threadCount, threadCount, keepAliveSeconds, TimeUnit.SECONDS, taskQueue, new NamedThreadFactory(name));
        setPowerMode(powerMode);
    }

    public boolean execute(T task) {
        if(bypassQueue) {
            // In bypass mode each submission is queued without duplicate checks, and the method
            // always reports success.
            threadPool.execute(obtainTask(task));
            return true;
        } else {
            synchronized (pendingTasks) {
                PriorityTask pendingTask = (PriorityTask) pendingTasks.get(task.getItemKey());
                if (pendingTask != null) {
                    //no need to add this new task, old task has the same or a higher prio
                    if (queueOrder.compareTasks(task, (Runnable) pendingTask.item) >= 0) {
                        return false;
                    }

                    //cancel the old task if it is still scheduled, to add the new version
                    pendingTask.scheduled.set(false);
                }

                // The cancelled old wrapper stays in the queue until a worker takes it and
                // discards it.
                pendingTask = obtainTask(task);
                pendingTasks.put(task.getItemKey(), pendingTask);
                // Queuing while holding the pendingTasks monitor keeps the map and the queue
                // consistent for concurrent submitters.
                threadPool.execute(pendingTask);
                return true;
            }
        }
    }

    public synchronized void setPowerMode(PowerMode mode) {
        if(mode == powerMode) {
            return;
        }
        powerMode = mode;

        setThreadCount(threadCountFor(mode));
    }

    public int threadCountFor(PowerMode mode) {
        switch (mode) {
            case ECONOMY:
                return economyThreads;
            case NORMAL:
                // Midpoint with integer division: economy 1 and speed 4 give 2.
                return (economyThreads + speedThreads) / 2;
            case SPEED:
                return speedThreads;
        }
        // Returns 1 for any mode not matched above.
        return 1;
    }

    private synchronized void setThreadCount(int count) {
        Logger.debug("PriorityExecutor setting thread count to : %s", count);
        // Shrinking lowers the core size before the maximum and growing raises the maximum first,
        // so the core never exceeds the maximum, which ThreadPoolExecutor rejects.
        if (count < threadPool.getCorePoolSize()) {
            threadPool.setCorePoolSize(count);
            threadPool.setMaximumPoolSize(count);
        } else if (count > threadPool.getCorePoolSize()) {
            threadPool.setMaximumPoolSize(count);
            threadPool.setCorePoolSize(count);
        } else {
            Logger.debug("PriorityExecutor  thread count is already set to %s", count);
        }
    }

    @Override
    public String toString() {
        synchronized (pendingTasks) {
            return "PriorityExecutor "+ pendingTasks.keySet().size() + ", " + getQueueSize();
        }
    }

    public int getQueueSize() {
        return taskQueue.size();
    }

    private PriorityTask obtainTask(Prioritized item) {
        PriorityTask task;
        synchronized (taskPool) {
            if(taskPool.size() > 0) {
                // Pops the last pooled wrapper under the lock; a new one is built outside it.
                task = (PriorityTask) taskPool.remove(taskPool.size()-1);
            } else {
                task = null;
            }
        }
        if(task == null) {
            task = new PriorityTask(this, item);
        } else {
            // setItem also sets scheduled back to true, so a reused wrapper runs again.
            task.setItem(item);
        }
        return task;
    }

    void recycleTask(PriorityTask task) {
        synchronized (taskPool) {
            // At most 10 wrappers are kept for reuse; the rest are left to the garbage collector.
            if(taskPool.size() < 10) {
                taskPool.add(task);
            }
        }
    }

    public enum PowerMode {
        ECONOMY,
        NORMAL,
        SPEED
    }
}
