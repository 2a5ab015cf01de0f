/*
 * Contract for queuing PathBaseJob instances and for stopping or resetting the queue.
 */
package com.path.base.jobs;

import com.birbit.android.jobqueue.PathBaseJob;

public interface JobManager {
    void addJob(PathBaseJob pathBaseJob);

    void stop();

    void reset();
}
