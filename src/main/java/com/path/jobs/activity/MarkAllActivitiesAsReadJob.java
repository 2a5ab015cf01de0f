/*
 * Marks every activity read in ActivityModel as soon as the job is added, before it runs, and then
 * calls ActivityController.resetActivities in onRun. It shares the "activity" group and reruns on
 * any throwable, up to RUN_LIMIT times.
 */
package com.path.jobs.activity;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.App;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.controllers.ActivityController;
import com.path.model.ActivityModel;

public class MarkAllActivitiesAsReadJob extends PathBaseJob {
    final static int RUN_LIMIT = 2;

    public MarkAllActivitiesAsReadJob() {
        super(new JobParamsBuilder(JobPriority.LOW).groupBy("activity"));
    }


    @Override
    public void onAdded() {
        ActivityModel.getInstance().markAllRead();
    }

    @Override
    public void onRun() {
        App.get(ActivityController.class).resetActivities();
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    protected int getRetryLimit() {
        return RUN_LIMIT;
    }
}
