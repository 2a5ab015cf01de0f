/*
 * Process-wide singleton that owns one RunnerPool. attachQueue assigns that pool to a
 * SharedLoader, so every attached loader shares it. AgentRunnerJob wraps a LoadRunner as a
 * medium-priority data-refresh job.
 */
package com.path.model;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;

public class SharedLoadQueue {
    private static final SharedLoadQueue instance = new SharedLoadQueue();
    private RunnerPool queue;

    private SharedLoadQueue() {
        this.queue = new RunnerPool();
    }

    public static SharedLoadQueue getInstance() {
        return instance;
    }

    public void attachQueue(SharedLoader loader) {
        loader.runnerPool = this.queue;
    }

    static class AgentRunnerJob extends PathBaseJob {
        private final LoadRunner loadQueueItemWrapper;

        protected AgentRunnerJob(BaseModel modelAgent, LoadRunner loadQueueItemWrapper) {
            // The group id comes from the model's simple class name, so BookModel gives
            // model-agent-BookModel, and jobs for the same model class share a group.
            super((new JobParamsBuilder(JobPriority.DATA_REFRESH_MEDIUM)).build().setGroupId("model-agent-" + modelAgent.getClass().getSimpleName()));
            this.loadQueueItemWrapper = loadQueueItemWrapper;
        }

        public void onAdded() {
        }

        public void onRun() {
            this.loadQueueItemWrapper.run();
        }

        /**
         * Returning false means a run that throws is not retried.
         */
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return false;
        }

        protected void onCancel() {
        }
    }
}
