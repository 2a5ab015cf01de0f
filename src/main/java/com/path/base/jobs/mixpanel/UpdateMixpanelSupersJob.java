/*
 * Updates analytics super properties, but only from the most recently added job of this kind.
 * onAdded stamps each job with the next value of a static counter, and onRun quits unless its
 * stamp still equals the counter. Several jobs added in a row therefore collapse into one update.
 */
package com.path.base.jobs.mixpanel;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class UpdateMixpanelSupersJob extends PathBaseJob {
    /**
     * Set in onAdded, not in the constructor. Example: three jobs added get 1, 2 and 3. When job 1
     * runs, the counter reads 3, so it logs and returns, and only job 3 calls
     * updateMixpanelSuperProperties.
     */
    private int updateJobId;
    // shared by all instances so that only the most recently added job does the update
    private static AtomicInteger lastJobId = new AtomicInteger(0);

    public UpdateMixpanelSupersJob() {
        super(new JobParamsBuilder(JobPriority.MIXPANEL_SUPERS).groupBy("mixpanel"));
    }

    @Override
    public void onAdded() {
        updateJobId = lastJobId.incrementAndGet();
    }

    @Override
    public void onRun() {
        if(updateJobId != lastJobId.get()) {
            Logger.info("another update supers job has been enqueued, quitting");
            return;
        }

        AnalyticsReporter.getInstance().updateMixpanelSuperProperties();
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
