/*
 * A high-priority, short job that carries a search term; it is not persisted and is never re-run
 * after a throwable.
 */
package com.path.jobs.search;

import com.path.jobs.BaseJob;
import com.path.jobs.EstimatedRuntime;
import com.path.base.jobs.JobPriority;

public class FetchAutoCompleteTermsJob extends BaseJob {
    private String searchTerm;
    private boolean isNearby;

    /**
     * The nearby flag is accepted here, but only the search term is stored on the job.
     */
    public FetchAutoCompleteTermsJob(String searchTerm, boolean isNearby) {
        super(JobPriority.HIGH, EstimatedRuntime.SHORT);
        this.searchTerm = searchTerm;
    }

    /**
     * The no-argument form runs the base class's default constructor and leaves the search term
     * null.
     */
    public FetchAutoCompleteTermsJob() {

    }


    @Override
    public void onAdded() {
    }


    @Override
    public void onRun() {
    }

    /**
     * Returning false keeps this job out of persistent storage.
     */
    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return false;
    }
}
