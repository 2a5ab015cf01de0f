/*
 * Each task gets this queue as its listener. A new task starts at once only when none is running,
 * and each finish starts the next one, so tasks never overlap.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs the queued tasks one after another on a single worker thread.
public class SerialTaskQueue implements TaskListener {

    private final ArrayDeque<WalkingTask> enqueudTasks = new ArrayDeque();
    private WalkingTask runningTask = null;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue();
    private final ThreadPoolExecutor executor;
    
    public SerialTaskQueue() {
        executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, workQueue);
    }

    public void enqueue(WalkingTask walkingTask) {
        walkingTask.setListener(this);
        enqueudTasks.add(walkingTask);
        if (runningTask == null) {
            startNext();
        }
    }

    private void startNext() {
        // poll gives null on an empty deque, leaving runningTask null so the next enqueue starts
        // its task right away.
        runningTask = enqueudTasks.poll();
        if (runningTask != null) {
            runningTask.executeOn(executor);
        }

    }

    @Override
    public void onTaskFinished(WalkingTask walkingTask) {
        runningTask = null;
        startNext();
    }
}
