package com.path.base.jobs;

import com.birbit.android.jobqueue.Params;

/**
 * Job params started from a {@link JobPriority}; the chained setters keep the builder type, and
 * build() hands it on as the queue's Params
 * (it is one).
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
    public JobParamsBuilder setRequiresNetwork(boolean requiresNetwork) {
        super.setRequiresNetwork(requiresNetwork);
        return this;
    }

    @Override
    public JobParamsBuilder persist() {
        super.persist();
        return this;
    }

    public JobParamsBuilder requireNetwork(boolean requiresNetwork) {
        return setRequiresNetwork(requiresNetwork);
    }

    public JobParamsBuilder persistent(boolean persistent) {
        return setPersistent(persistent);
    }

    public JobParamsBuilder persist(boolean persistent) {
        super.setPersistent(persistent);
        return this;
    }

    @Override
    public JobParamsBuilder setPersistent(boolean persistent) {
        super.setPersistent(persistent);
        return this;
    }

    @Override
    public JobParamsBuilder groupBy(String groupId) {
        super.groupBy(groupId);
        return this;
    }

    public JobParamsBuilder groupId(String groupId) {
        return groupBy(groupId);
    }

    public JobParamsBuilder group(String groupId) {
        return groupBy(groupId);
    }

    @Override
    public JobParamsBuilder setGroupId(String groupId) {
        super.setGroupId(groupId);
        return this;
    }

    public JobParamsBuilder singleId(String singleId) {
        super.singleInstanceBy(singleId);
        return this;
    }

    public JobParamsBuilder setTag(String tag) {
        super.addTags(tag);
        return this;
    }

    public JobParamsBuilder delay(long delayMs) {
        super.delayInMs(delayMs);
        return this;
    }

    public JobParamsBuilder build() {
        return this;
    }
}
