/*
 * Records an app open through AnalyticsReporter.trackAppOpen as a queued job. It uses the
 * "mixpanel" group and MIXPANEL_EVENT priority, the same as single events. It is retried on any
 * throwable and may run without a user.
 */
package com.path.base.jobs.mixpanel;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.AnalyticsReporter;

public class UpdateMixpanelDailyUsageDataJob extends PathBaseJob {

    public UpdateMixpanelDailyUsageDataJob() {
        // Sharing priority and group with SendMixpanelEventJob places this job among ordinary
        // event jobs.
        super(new JobParamsBuilder(JobPriority.MIXPANEL_EVENT).groupBy("mixpanel"));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        AnalyticsReporter.getInstance().trackAppOpen();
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
