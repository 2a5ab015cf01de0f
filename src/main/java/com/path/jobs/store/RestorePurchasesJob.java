/*
 * Restores in-app purchases through the payment controller, at most once per five-minute window
 * unless the job was created as urgent. The static block registers that window for the class.
 * onRun checks the window, then restores, then marks the run as a success.
 */
package com.path.jobs.store;

import com.google.inject.Inject;
import com.path.jobs.BaseJob;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.util.IabException;
import com.path.paymentv3.util.SyncIabHelper;
import com.path.base.util.TimeUtil;

import java.util.concurrent.TimeUnit;

public class RestorePurchasesJob extends BaseJob {
    @Inject
    transient PaymentControllerV3 paymentController;

    static {
        // Five minutes is converted from milliseconds to nanoseconds before it is registered for
        // the class.
        enablePeriodicThrottlingForClass(RestorePurchasesJob.class, TimeUtil.millisToNanos(
                TimeUnit.MINUTES.toMillis(5)));
    }

    public RestorePurchasesJob(boolean urgent) {
        // An urgent restore skips the run interval.
        setPeriodicThrottling_forceRun(urgent);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws IabException, SyncIabHelper.CannotInitializeException {
        // The run interval is kept by the job itself: inside it nothing is restored.
        if (!periodicThrottling_ShouldRun()) {
            return;
        }
        paymentController.restore();
        // The mark comes after restore, so an IabException or CannotInitializeException leaves the
        // window unmarked and a later job can try again.
        setPeriodicThrottling_markSuccessfulRun();
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) { return false; }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {

    }
}
