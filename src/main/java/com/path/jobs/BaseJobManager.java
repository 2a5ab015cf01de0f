/*
 * Gates and routes background jobs for the app's two job queues. Until the sticky
 * AppInitializationCompletedEvent arrives, added jobs are parked in pendingJobs, except those for
 * which shouldDeferJob returns true. The event then replays the parked jobs through addJob. Every
 * accepted job is stamped with the current user id. It goes to FeedJobManager if it is a
 * MomentUpdateJob and to NormalJobManager otherwise, whichever instance addJob was called on.
 */
package com.path.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.PathBaseJob;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.path.base.UserSession;
import com.path.base.events.application.AppInitializationCompletedEvent;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.jobs.moment.LoadFeedAboveJob;
import com.path.jobs.moment.MomentUpdateJob;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseJobManager extends JobManager {
    // jobs added before app initialization completes wait here
    private List<PathBaseJob> pendingJobs = new ArrayList<>();
    private boolean initialized = false;

    public BaseJobManager(Context context, Configuration config) {
        super(config);
        de.greenrobot.event.EventBus.getDefault().registerSticky(this, AppInitializationCompletedEvent.class);
    }

    public void onEventBackgroundThread(AppInitializationCompletedEvent event) {
        // The lock is on the class, so both subclass instances share it, though each keeps its own
        // pendingJobs and flag. initialized is set before the replay so the addJob calls below go
        // straight to a queue instead of back into the list. Java monitors are re-entrant, so
        // addJob taking the same lock again here does not block.
        synchronized (BaseJobManager.class) {
            initialized = true;
            for (PathBaseJob job : pendingJobs) {
                addJob(job);
            }
            pendingJobs.clear();
        }
    }

    public final void addJob(final PathBaseJob job) {
        if (ThreadUtil.isMainThread()) {
            // Calls made on the main thread are re-posted to a background thread, so the login
            // check and the queue insert never run on the UI thread.
            ThreadUtil.executeInBackground(() -> postAddJob(job));
        } else {
            // Jobs that need a user are dropped, not parked, while nobody is logged in.
            if (!job.canRunWithoutUser() && !UserSession.getInstance().isLoggedIn()) {
                Logger.debug("there is no logged in user. dropping job %s", job.getClass().getSimpleName());
                return;
            }

            job.setUserId(UserSession.getInstance().getUserId());
            synchronized (BaseJobManager.class) {
                if (!initialized && !shouldDeferJob(job)) {
                    pendingJobs.add(job);
                    return;
                }
            }

            if (job instanceof MomentUpdateJob)
                FeedJobManager.getInstance().addJobInBackground(job);
            else
                NormalJobManager.getInstance().addJobInBackground(job);
        }
    }

    private void postAddJob(PathBaseJob job) {
        addJob(job);
    }

    public void resetJobs() {
        if (ThreadUtil.isMainThread()) {
            ThreadUtil.runInBackground(this::stopQueue);
        } else {
            super.clear();
        }
        // PathBaseJob.reset and the pending-list clear run at once, even when the queue clear was
        // handed to a background thread.
        PathBaseJob.reset();
        synchronized (BaseJobManager.class) {
            pendingJobs.clear();
        }
    }

    private void stopQueue() {
        super.clear();
    }

    protected boolean shouldDeferJob(PathBaseJob job) {
        return job instanceof LoadFeedAboveJob;
    }
}
