package com.path.talk.jobs.messaging;

/**
 * A chat job that reports its cancellation as a rejection.
 */
public abstract class ChatJob extends BaseChatJob {
    protected ChatJob(Priority priority) {
        super(priority);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
        onRejected();
    }
}
