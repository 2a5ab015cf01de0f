package com.path.android.jobqueue;

/**
 * Job configuration params
 */
public class Params {
    /**
     * Defaults: no network needed, no group, not persistent, and delay 0 ms because the long field
     * is unset. Priority has no default, because the constructor requires it.
     */
    private boolean requiresNetwork = false;
    private String groupId = null;
    private boolean persistent = false;
    private int priority;
    /**
     * Stored exactly as given, with no check; the meaning of zero or negative values is left to
     * the job queue.
     */
    private long delayMs;

    public Params(int priority) {
        this.priority = priority;
    }

    /**
     * Marks this job as requiring network.
     * @return The Params object so that you can chain calls
     */
    public Params requireNetwork() {
        // Each setter changes this same instance and returns it, so a Params object passed to more
        // than one job carries later changes to all of them.
        requiresNetwork = true;
        return this;
    }

    /**
     * Sets the group of this job.
     *
     * @param groupId The group id for this job.
     * @return The Params object so that you can chain calls
     */
    public Params setGroupId(String groupId) {
        // null means no group, which is the default.
        this.groupId = groupId;
        return this;
    }

    /**
     * Marks this job as persistent.
     * @return The Params object so that you can chain calls
     */
    public Params persist() {
        persistent = true;
        return this;
    }

    /**
     * Sets the delay of this job.
     *
     * @param delayMs The delay in milliseconds.
     * @return The Params object so that you can chain calls
     */
    public Params setDelayMs(long delayMs) {
        this.delayMs = delayMs;
        return this;
    }

    /**
     * Set whether this job requires network.
     *
     * @param requiresNetwork true if network connection is required for this job.
     * @return The Params object so that you can chain calls
     */
    public Params setRequiresNetwork(boolean requiresNetwork) {
        this.requiresNetwork = requiresNetwork;
        return this;
    }

    /**
     * Sets the group of this job.
     *
     * @param groupId The group id for this job.
     * @return The Params object so that you can chain calls
     */
    public Params setGroupId2(String groupId) {
        // Behaves exactly like setGroupId.
        this.groupId = groupId;
        return this;
    }

    /**
     * Sets whether this job is persistent.
     * @param persistent Set to true to persist this job.
     * @return The Params object so that you can chain calls
     */
    public Params setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public boolean getRequiresNetwork() {
        return requiresNetwork;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean getPersistent() {
        return persistent;
    }

    public int getPriority() {
        return priority;
    }

    public long getDelayMs() {
        return delayMs;
    }
}
