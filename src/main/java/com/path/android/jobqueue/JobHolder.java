/*
 * Carries one queued job with its scheduling data: priority, group, run count, and creation, delay
 * and deadline times in nanoseconds. It also holds an id that may be null until set. Whether the
 * job needs network is copied from the job once, at construction.
 */
package com.path.android.jobqueue;

/**
 * Wrapper class for {@link BaseJob}s.
 */
public class JobHolder {
    protected String groupId;
    protected int priority;
    /**
     * Marked transient, so Java serialization leaves the job out.
     */
    transient BaseJob baseJob;
    protected int runCount;
    protected long createdNs;
    protected long delayUntilNs;
    protected long deadlineNs;
    protected Long id;
    protected boolean requiresNetwork;

    public JobHolder(Long id, int priority, String groupId, int runCount, BaseJob baseJob, long createdAt, long delayUntilNs, long deadlineNs) {
        this.id = id;
        this.priority = priority;
        this.groupId = groupId;
        this.runCount = runCount;
        this.createdNs = createdAt;
        this.delayUntilNs = delayUntilNs;
        this.baseJob = baseJob;
        this.deadlineNs = deadlineNs;
        // baseJob must be non-null here. The network flag is read once, so later changes in the
        // job are not seen.
        this.requiresNetwork = this.baseJob.requiresNetwork();
    }

    public JobHolder(int priority, BaseJob baseJob, long deadlineNs) {
        // No id, no group, zero runs, and delayUntilNs set to Long.MIN_VALUE. createdNs comes from
        // System.nanoTime, so it is only comparable with other nanoTime readings in the same
        // process.
        this(null, priority, null, 0, baseJob, System.nanoTime(), Long.MIN_VALUE, deadlineNs);
    }

    public JobHolder(int priority, BaseJob baseJob, long delayUntilNs, long deadlineNs) {
        // Same as the constructor above, but takes the group from the job's run group and uses the
        // given delay.
        this(null, priority, baseJob.getRunGroupId(), 0, baseJob, System.nanoTime(), delayUntilNs, deadlineNs);
    }

    final public boolean safeRun(int errors) {
        return baseJob.safeRun(errors);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Cached from the job when this holder is created.
     *
     * @return Whether this Job requires network or not
     */
    public boolean requiresNetwork() {
        return requiresNetwork;
    }

    public int getPriority() {
        return priority;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public long getCreatedNs() {
        return createdNs;
    }

    public long getDeadlineNs() {
        return deadlineNs;
    }

    public void setDeadlineNs(long deadlineNs) {
        this.deadlineNs = deadlineNs;
    }

    public long getDelayUntilNs() {
        return delayUntilNs;
    }

    public BaseJob getBaseJob() {
        return baseJob;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public int hashCode() {
        // Ids are truncated to int, so ids 1 and 4294967297 share a hash; equals still tells them
        // apart.
        return id == null ? super.hashCode() : id.intValue();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof JobHolder) {
            JobHolder other = (JobHolder) o;
            // Holders are equal only when both have ids and those ids are equal; if either id is
            // null, equals returns false.
            if(id != null && other.id != null) {
                return id.equals(other.id);
            }
            return false;
        }
        return false;
    }
}
