package com.path.jobs;

/**
 * How long a job is expected to run; long jobs share one group, so they run one after another and
 * leave the other consumers to the short ones.
 */
public enum EstimatedRuntime {
    SHORT,
    LONG
}
