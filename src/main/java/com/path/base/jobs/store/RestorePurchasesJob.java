/*
 * Restores purchases through PaymentControllerV3 under a class-wide five-minute throttle that a
 * user-facing job forces past; failures are not retried.
 */
package com.path.base.jobs.store;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.util.TimeUtil;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.util.IabException;

public class RestorePurchasesJob extends PathBaseJob {
    transient PaymentControllerV3 paymentController;
    static {
        // 5 * 60 * 1000 = 300000 ms, converted to nanoseconds for the throttle period.
        enablePeriodicThrottlingForClass(RestorePurchasesJob.class, TimeUtil.millisToNanos(5 * 60 * 1000));
    }

    public RestorePurchasesJob(boolean userFacing) {
        // A user-facing request gets urgent priority, otherwise medium.
        super(new JobParamsBuilder(userFacing ? JobPriority.URGENT : JobPriority.MEDIUM).requireNetwork().groupBy("RestorePurchasesJob"));
        setPeriodicThrottling_forceRun(userFacing);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws IabException {
        if (!periodicThrottling_ShouldRun()) {
            return;
        }
        PaymentControllerV3.getInstance().restore();
        // Marked only after restore() returns, so a thrown IabException leaves the run unmarked.
        setPeriodicThrottling_markSuccessfulRun();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
