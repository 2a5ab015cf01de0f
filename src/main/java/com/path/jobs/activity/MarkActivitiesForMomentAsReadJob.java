/*
 * Marks as read, locally, every unread activity tied to one moment, then updates the unread badge.
 * It needs no network and shares the "activity" group with the fetch and mark-all jobs. When no
 * local unread activities remain and no fetch was asked for, it queues MarkAllActivitiesAsReadJob.
 * Otherwise it may queue FetchActivitiesJob for the same moment, and it posts both counts.
 */
package com.path.jobs.activity;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.events.activity.RecentActivityUpdatedEvent;
import com.path.jobs.NormalJobManager;
import com.path.model.ActivityModel;
import com.path.server.path.model2.Activity;

import de.greenrobot.event.EventBus;

public class MarkActivitiesForMomentAsReadJob extends PathBaseJob {
    final static int RUN_LIMIT = 2;

    private final String momentId;
    private final boolean shouldFetchActivities;

    public MarkActivitiesForMomentAsReadJob(String momentId, boolean shouldFetchActivities) {
        super(new JobParamsBuilder(JobPriority.LOW)
                .setRequiresNetwork(false)
                .groupBy("activity"));
        this.momentId = momentId;
        this.shouldFetchActivities = shouldFetchActivities;
    }


    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        ActivityModel activityModel = ActivityModel.getInstance();
        for (Activity activity : activityModel.getLocalUnreadActivities()) {
            if (momentId.equals(activity.momentId)) {
                activity.localRead = true;
                activityModel.updateActivity(activity);
            }
        }
        long localUnreadCount = activityModel.getLocalUnreadCount();
        if (localUnreadCount == 0 && !shouldFetchActivities) {
            NormalJobManager.getInstance().addJob(new MarkAllActivitiesAsReadJob());
            EventBus.getDefault().post(new RecentActivityUpdatedEvent());
        } else {
            if (shouldFetchActivities) {
                // The fetch carries momentId, so matching unread activities in the fresh list are
                // also stored as localRead.
                NormalJobManager.getInstance().addJob(new FetchActivitiesJob(false, momentId));
            }
            long unread = activityModel.getUnreadCount();
            EventBus.getDefault().post(new RecentActivityUpdatedEvent(unread, localUnreadCount));
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable reruns the job, up to RUN_LIMIT times through getRetryLimit.
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return RUN_LIMIT;
    }
}
