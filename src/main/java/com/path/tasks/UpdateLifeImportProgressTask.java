/*
 * Polls the server for life-import progress while a mixed feed is active, slowing down when
 * nothing changes. A single shared instance is registered on a mixed feed's state manager;
 * onResumeRefresh subscribes it to the event bus and seeds the last known progress from the sticky
 * event, and onInitialFeedLoaded posts the first delayed poll. Each poll asks the user controller
 * to refresh progress, and the resulting event arrives on a background thread, where the delay is
 * reset or doubled and the next poll is posted. Polling ends once the last state is neither
 * calculating nor running, or when onPause unsubscribes from the bus.
 */
package com.path.tasks;

import com.path.activities.feed.FeedType;
import com.path.activities.feed.source.FeedLifecycleListener;
import com.path.activities.feed.source.FeedStateManager;
import com.path.activities.feed.source.InitialLoadListener;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Ln;
import com.path.controllers.KirbyUserController;
import com.path.events.user.UpdatedLifeImporterProgressEvent;
import com.path.server.path.response2.LifeImportProgressResponse;

import de.greenrobot.event.EventBus;

public class UpdateLifeImportProgressTask implements FeedLifecycleListener, InitialLoadListener {

    /**
     * Created on first request; all poll state lives on this one object, so it is shared by every
     * feed that attaches it.
     */
    private static UpdateLifeImportProgressTask instance;

    public static UpdateLifeImportProgressTask getInstance() {
        if (instance == null) {
            instance = new UpdateLifeImportProgressTask();
        }
        return instance;
    }

    private UpdateLifeImportProgressTask() {}

    private boolean started;
    private LifeImportProgressResponse lastProgress = null;
    /**
     * Delay in milliseconds before the next poll: 5000 after start or after a successful change,
     * otherwise doubled up to a cap of one hour (3,600,000 ms).
     */
    private long pollIntervalMs;

    public void start() {
        if (started) {
            Ln.d("Life import progress updates already started. Ignoring call.");
        } else {
            started = true;
            pollIntervalMs = 5000l;
        }
    }

    public void attach(FeedStateManager feedStateManager) {
        // Only mixed feeds register this listener; for other feed types this object gets no
        // lifecycle calls.
        if (feedStateManager.getFeedType() == FeedType.MIXED) {
            feedStateManager.registerListener(this);
        }
    }

    public void pause() {
        started = false;
    }

    public void destroy() {
        pause();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResumeRefresh() {
        start();
        EventBus eventBus = App.get(EventBus.class);
        eventBus.register(this, UpdatedLifeImporterProgressEvent.class);
        // The sticky event holds the last progress posted before this registration, so the next
        // incoming event is compared against it.
        UpdatedLifeImporterProgressEvent event = eventBus.getStickyEvent(UpdatedLifeImporterProgressEvent.class);
        if (event != null) {
            lastProgress = event.getProgress();
        }
    }

    /**
     * Runs for each posted progress result and picks the next delay from it. Doubling from 5000
     * gives 10000, 20000 and so on up to 2,560,000; the next doubling (5,120,000) is clamped to
     * 3,600,000.
     */
    public void onEventBackgroundThread(UpdatedLifeImporterProgressEvent event) {
        if (lastProgress != null) {
            Ln.d("Previous life import progress: %s, %f/1.00", lastProgress.getState(), lastProgress.getPercentage());
        }
        if (event.getProgress() != null) {
            Ln.d("Current life import progress: %s, %f/1.00", event.getProgress().getState(), event.getProgress().getPercentage());
        }
        // A null on either side, or a different state or percentage, counts as a change; only an
        // unchanged successful result avoids this branch.
        if (lastProgress == null || event.getProgress() == null
                || lastProgress.getState() != event.getProgress().getState()
                || lastProgress.getPercentage() != event.getProgress().getPercentage()) {
            if (event.isSuccessful()) {
                pollIntervalMs = 5000l;
            } else {
                // for non-successful event, wait longer every time until 1 hour.
                pollIntervalMs = Math.min(pollIntervalMs * 2, 60l * 60 * 1000);

            }

        } else {
            // the state is still the same.
            // increase the poll interval so we will reduce frequency.
            pollIntervalMs = Math.min(pollIntervalMs * 2, 60l * 60 * 1000);
        }
        // lastProgress must be updated before scheduling, because shouldPoll decides from it
        // whether another poll is posted.
        lastProgress = event.getProgress();
        schedulePoll();
    }

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            KirbyUserController controller = App.get(KirbyUserController.class);
            controller.refreshLifeImportProgress();
        }
    };

    /**
     * With no known progress it keeps polling; any state besides calculating and running stops the
     * chain.
     */
    private boolean shouldPoll() {
        return lastProgress == null || lastProgress.getState() == LifeImportProgressResponse.State.calculating
                || lastProgress.getState() == LifeImportProgressResponse.State.running;
    }

    private void schedulePoll() {
        if (shouldPoll() ) {
            // The delay is read at posting time, so a later change to pollIntervalMs affects only
            // the following poll.
            ThreadUtil.postDelayed(pollTask, pollIntervalMs);
            Ln.d("Next life import progress poll will begin in %dms", pollIntervalMs);
        } else {
            Ln.d("stopping life importer refresh operation");
        }
    }


    @Override
    public void onPause() {
        pause();
        // After unsubscribing, results from a poll that was already posted no longer reach the
        // event handler, so no further poll is scheduled.
        App.get(EventBus.class).unregister(this);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean hasPendingWork() {
        return false;
    }

    @Override
    public void onInitialFeedLoaded() {
        // The first poll waits for the initial feed load; after that, each result reschedules the
        // next poll.
        schedulePoll();
    }

}
