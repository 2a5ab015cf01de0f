/*
 * Job that flushes analytics events the reporter has deferred. It shares the "mixpanel" group with
 * the other analytics jobs. A failed flush is retried, and canRunWithoutUser reports that it may
 * run when no user is present.
 */
package com.path.base.jobs.mixpanel;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.AnalyticsReporter;

public class SendMixpanelDeferredEventsJob extends PathBaseJob{
    public SendMixpanelDeferredEventsJob() {
        // Uses the same group name as the event and super-property jobs so the queue handles them
        // together.
        super(new JobParamsBuilder(JobPriority.MIXPANEL_DELAYED_EVENT).groupBy("mixpanel"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        AnalyticsReporter.getInstance().flushDeferredEvents();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    @Override
    public boolean canRunWithoutUser() {
        return true;
    }
}
