/*
 * A shared queue of promotion tasks that the caller runs one at a time. Each runNextPromotion call
 * takes one task and runs it on a background thread or on the UI thread, depending on its flag. An
 * END marker is added whenever it is missing, so it runs after the queued tasks and calls the
 * completed listener. The running flag controls whether tasks run: cancelAll clears the queue and
 * stops, enqueue starts again, and hasPendingRunnables turns it off once the queue is empty.
 */
package com.path.controllers;

import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PromotePathScheduler {

    public interface PromotionsCompletedListener {
        void onPromotionsCompleted();
    }

    public static abstract class PromotionRunnable implements Runnable {
        private boolean background;
        String label;
        final PromotePathScheduler scheduler;
        public PromotionRunnable(PromotePathScheduler scheduler, boolean background, String label) {
            this.scheduler=scheduler;
            this.background=background;
            this.label=label;
        }

        public boolean getBackground() {
            return background;
        }

        public String getLabel() {
            return label;
        }
    }

    private static PromotePathScheduler instance;
    PromotionsCompletedListener completedListener;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static PromotePathScheduler getInstance() {
        if(instance == null) {
            instance = new PromotePathScheduler();
        }

        return instance;
    }

    /**
     * Runs in the background and calls the listener's callback only if a listener is currently
     * set.
     */
    public final PromotionRunnable endMarker = new PromotionRunnable(this,true,"END") {
        @Override
        public void run() {
            if (completedListener != null)
                completedListener.onPromotionsCompleted();
        }
    };

    private BlockingQueue<PromotionRunnable> queue = new LinkedBlockingQueue<PromotionRunnable>();
    private boolean running = true;

    private int delayMillis = 2500;

    public void setCompletedListener(PromotionsCompletedListener completedListener) {
        this.completedListener = completedListener;
    }
    public void clearCompletedListener() {
        this.completedListener=null;
    }
    public int getDelayMillis() {
        return delayMillis;
    }

    /**
     * An empty queue also sets running to false, so later runNextPromotion calls run nothing until
     * enqueue sets it again.
     */
    public boolean hasPendingRunnables() {
        if (queue.size()==0 || !running) {
            running = false;
            return false;
        }
        return true;
    }

    public void enqueue(PromotionRunnable runnable) {
        if (runnable!=null) {
            queue.add(runnable);
            running = true;
        }
    }

    public void cancelAll() {
        queue.clear();
        running = false;
    }

    /**
     * The marker goes behind the tasks already queued: with A and B queued, three calls run A,
     * then B, then END, which fires the listener.
     */
    public void runNextPromotion() {
        if (!queue.contains(endMarker))
            queue.add(endMarker);
        PromotionRunnable next = queue.poll();
        Ln.i("PMP going to run %s", next != null ? next.label : null);
        // While running is false the polled task is dropped without being run.
        if (next!=null && running) {
            if (next.getBackground()) {
                ThreadUtil.runInBackground(next);
            } else {
                ThreadUtil.runOnUiThread(next);
            }
        }
    }
}
