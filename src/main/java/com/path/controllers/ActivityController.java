package com.path.controllers;

import com.path.KirbyWebServiceClient;
import com.path.base.controllers.BaseController;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.jobs.JobManager;
import com.path.common.util.Ln;
import com.path.events.activity.ActivitiesUpdatedEvent;
import com.path.events.activity.ActivitiesUpdatingStartedEvent;
import com.path.events.activity.RecentActivityUpdatedEvent;
import com.path.jobs.activity.FetchActivitiesJob;
import com.path.jobs.activity.MarkActivitiesForMomentAsReadJob;
import com.path.jobs.activity.MarkAllActivitiesAsReadJob;
import com.path.model.ActivityModel;
import com.path.server.path.model2.Moment;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Counts come from the last RecentActivityUpdatedEvent this controller received, including the
 * ones it posts itself.
 */
@Singleton
public class ActivityController extends BaseController {
    private final ActivityModel activityModel;
    private final EventBus eventBus;
    private final JobManager jobManager;
    private final KirbyWebServiceClient webServiceClient;

    private boolean activitiesUpdating;
    private boolean allMarkedAsRead;
    RecentActivityUpdatedEvent recentActivityEvent;

    @Inject
    public ActivityController(EventBus eventBus, ActivityModel activityModel, JobManager jobManager, KirbyWebServiceClient webServiceClient) {
        this.jobManager = jobManager;
        this.activityModel = activityModel;
        this.eventBus = eventBus;
        this.webServiceClient = webServiceClient;
        // Registered for its own RecentActivityUpdatedEvent, so the events posted below also
        // replace recentActivityEvent.
        eventBus.register(this, ActivitiesUpdatingStartedEvent.class);
        eventBus.register(this, ActivitiesUpdatedEvent.class);
        eventBus.register(this, RecentActivityUpdatedEvent.class);
        eventBus.register(this, UserLoggedInEvent.class);
    }

    public void fetchActivities(boolean fullSync) {
        jobManager.addJob(new FetchActivitiesJob(fullSync, null));
    }

    /**
     * Sets allMarkedAsRead, so getUnreadCount returns 0 until the next ActivitiesUpdatedEvent
     * clears it.
     */
    public void markAllActivitiesAsRead() {
        allMarkedAsRead = true;
        // With no cached event the count is unknown, so the job is always queued. With a cached
        // recent count of 0 it is skipped.
        if (recentActivityEvent == null || getRecentActivityCount() > 0) {
            jobManager.addJob(new MarkAllActivitiesAsReadJob());
        }
        eventBus.post(new RecentActivityUpdatedEvent());
    }

    public void resetActivities() {
        webServiceClient.markActivitiesRead();
        activityModel.markAllRead();
        eventBus.post(new RecentActivityUpdatedEvent());
    }

    /**
     * The read job is queued unconditionally when markComment is true. Otherwise it follows the
     * same skip rule as markAllActivitiesAsRead.
     */
    public void markActivitiesForMomentAsRead(String momentId, boolean markComment) {
        // Ids that Moment.isIdLocal reports as local never queue a job.
        if (Moment.isIdLocal(momentId)) {
            Ln.d("ignore mark activity as read call for local moment");
            return;
        }
        if (markComment || recentActivityEvent == null || getRecentActivityCount() > 0) {
            jobManager.addJob(new MarkActivitiesForMomentAsReadJob(momentId, markComment));
        }
    }

    public boolean isActivitiesUpdating() {
        return activitiesUpdating;
    }

    public void onEvent(ActivitiesUpdatingStartedEvent event) {
        activitiesUpdating = true;
    }

    public void onEvent(ActivitiesUpdatedEvent event) {
        activitiesUpdating = false;
        allMarkedAsRead = false;
    }

    public void onEvent(RecentActivityUpdatedEvent event) {
        recentActivityEvent = event;
    }

    /**
     * Drops the previous user's counts, so the next mark-as-read call always queues its job.
     */
    public void onEvent(UserLoggedInEvent event) {
        recentActivityEvent = null;
    }

    public long getUnreadCount() {
        // Reports 0 while a mark-all is pending or before any count has arrived.
        return allMarkedAsRead || recentActivityEvent == null ? 0 : recentActivityEvent.getUnreadActivityCount();
    }

    private long getRecentActivityCount() {
        return recentActivityEvent == null ? 0 : recentActivityEvent.getLocalUnreadActivityCount();
    }

}
