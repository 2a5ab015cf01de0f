/*
 * Sends a phone verification request as a queued job: the number given at construction is passed
 * unchanged to VerificationController.requestVerification when the job runs.
 */
package com.path.base.jobs.nux;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.controllers.VerificationController;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.JobParamsBuilder;

public class VerificationJob extends PathBaseJob {
    private String phoneNumber;

    public VerificationJob(String phoneNumber) {
        // User-facing priority, grouped as "SendSmsVerification"; no network requirement is set
        // here.
        super(new JobParamsBuilder(JobPriority.USER_FACING).groupBy("SendSmsVerification"));
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        VerificationController.getInstance().requestVerification(phoneNumber);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // No retry: if the request throws, the job ends there.
        return false;
    }

    @Override
    public boolean canRunWithoutUser() {
        return true;
    }
}
