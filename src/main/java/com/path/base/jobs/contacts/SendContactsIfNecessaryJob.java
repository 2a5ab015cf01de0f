/*
 * Persisted, medium-priority job that hands contact upload to ContactAccessController with the
 * argument false, passed as is. A failed run is not retried.
 */
package com.path.base.jobs.contacts;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.controllers.ContactAccessController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.exceptions.HashException;

public class SendContactsIfNecessaryJob extends PathBaseJob {

    private static final String CONTACTS_KEY = "contactHash";

    public SendContactsIfNecessaryJob() {
        super(new JobParamsBuilder(JobPriority.MEDIUM).persist());
    }

    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws HashException {
        ContactAccessController.getInstance().uploadContacts(false);
    }

    @Override
    protected void onCancel() {}

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a HashException, or any other throwable, ends the job instead of
        // scheduling another attempt.
        return false;
    }
}
