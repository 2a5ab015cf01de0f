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
        // A failure while the connection backs off puts the app into offline mode; the job is
        // never retried.
        if (messageController.isBackingOff()) {
            ConnectionUtil.setOfflineMode(true);
        }
        return false;
    }
}
