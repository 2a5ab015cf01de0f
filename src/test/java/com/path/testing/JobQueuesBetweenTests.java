package com.path.testing;

import com.path.base.App;
import com.path.jobs.FeedJobManager;
import com.path.jobs.NormalJobManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.concurrent.FutureTask;

/**
 * Between two tests of a class: the app's two job queues are static and outlive a test's app. They are stopped before
 * the next app is made, so that none hands a job to it between its constructor, which makes it the app, and its
 * onCreate, which gives it its container (the job's injection fails there and ends the queue's thread);
 * {@link StandIn#start()} starts them again.
 */
public class JobQueuesBetweenTests implements TestEnvironmentLifecyclePlugin {
    private static boolean stopped;

    @Override
    public void onSetupApplicationState() {
        if (App.getInstance() == null) { // the class's first test: no queue yet
            return;
        }
        NormalJobManager.getInstance().stop();
        FeedJobManager.getInstance().stop();
        FutureTask<Integer> stop = new FutureTask<>(() -> // answered by each queue's thread after its stop
                NormalJobManager.getInstance().count() + FeedJobManager.getInstance().count());
        new Thread(stop).start(); // a queue answers off the main thread only
        try {
            stop.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        stopped = true;
    }

    /** Starts the queues again once the test's app has its container. */
    static void restart() {
        if (stopped) {
            stopped = false;
            NormalJobManager.getInstance().start();
            FeedJobManager.getInstance().start();
        }
    }
}
