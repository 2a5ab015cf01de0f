package com.path.base.jobs;

import com.birbit.android.jobqueue.Params;

/**
 * Job params started from a {@link JobPriority}. The setters chained before build() keep the
 * builder type; build() hands it on as the queue's Params (it is one).
 */
public class JobParamsBuilder extends Params {
    public JobParamsBuilder(JobPriority priority) {
        super(priority.getIntValue());
    }

    @Override
    public JobParamsBuilder requireNetwork() {
        super.requireNetwork();
        return this;
    }

    @Override
    public JobParamsBuilder persist() {
        super.persist();
        return this;
    }

    public JobParamsBuilder persist(boolean persistent) {
        super.setPersistent(persistent);
        return this;
    }

    @Override
    public JobParamsBuilder groupBy(String groupId) {
        super.groupBy(groupId);
        return this;
    }

    public JobParamsBuilder build() {
        return this;
    }
}
