package com.path.base.jobs;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;

/**
 * A job that only has work to run: adding and cancelling it need nothing, and a failed run is
 * retried up to the queue's retry limit.
 */
public abstract class BaseJob extends PathBaseJob {
    protected BaseJob(Params params) {
        super(params);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
