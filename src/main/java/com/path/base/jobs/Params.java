/*
 * Job parameters built from either a raw int priority or a JobPriority's int value.
 */
package com.path.base.jobs;

public class Params extends com.birbit.android.jobqueue.Params {
    public Params(int priority) {
        super(priority);
    }

    public Params(JobPriority priority) {
        super(priority.getIntValue());
    }
}
