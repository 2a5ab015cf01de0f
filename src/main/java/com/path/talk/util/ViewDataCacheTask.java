/*
 * Background step for ConversationViewDataExecutor. It rebuilds the view data if it is dirty, or
 * otherwise computes the sender-known state if it is still null, then posts the callback. Each run
 * does at most one of the two jobs.
 */
package com.path.talk.util;

import com.path.base.util.ThreadUtil;
import com.path.server.path.model2.Conversation;

class ViewDataCacheTask implements Runnable {

    private final Conversation conversation;
    private final Runnable callback;

    ViewDataCacheTask(Conversation conversation, Runnable callback) {
        this.conversation = conversation;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (conversation.isViewDataDirty()) {
            conversation.cacheViewData();
        } else if (conversation.isSenderKnown == null) {
            conversation.updateSenderKnownState();
        }
        ThreadUtil.post2(callback);
    }
}
