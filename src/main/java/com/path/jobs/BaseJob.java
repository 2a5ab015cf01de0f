package com.path.jobs;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobPriority;

/**
 * A job given by priority and expected runtime. Long jobs run in one group, one at a time.
 */
public abstract class BaseJob extends PathBaseJob {
    static final String LONG_RUNNING_GROUP = "long-running";

    /**
     * For jobs that name no priority: a medium, short job.
     */
    protected BaseJob() {
        this(JobPriority.MEDIUM, EstimatedRuntime.SHORT);
    }

    protected BaseJob(JobPriority priority, EstimatedRuntime estimatedRuntime) {
        super(estimatedRuntime == EstimatedRuntime.LONG
                ? new Params(priority.getIntValue()).groupBy(LONG_RUNNING_GROUP)
                : new Params(priority.getIntValue()));
    }

    /**
     * Whether the job should outlive the process; the queue decides that from the params, so jobs
     * of this kind are kept in memory.
     */
    public abstract boolean shouldPersist();
}
