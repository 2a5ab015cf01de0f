package com.path.jobs.messaging;

import com.path.base.util.network.ConnectionUtil;

public abstract class ChatJob extends BaseChatJob {
    public ChatJob(Priority priority) {
        super(priority);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        // Any failure puts the app into offline mode, and the job is never retried.
        ConnectionUtil.setOfflineMode(true);
        return false;
    }
}
