/*
 * Runs conversation view-data caching on one background thread and then posts the callback through
 * ThreadUtil.post2. When the data is clean and the sender state is known, the callback is posted
 * right away without using the executor. The executor is created on first need; resetExecutor
 * stops running and queued tasks with shutdownNow and starts a fresh single-thread executor.
 */
package com.path.talk.util;

import com.path.base.util.ThreadUtil;
import com.path.server.path.model2.Conversation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ConversationViewDataExecutor {

    private static ExecutorService executor;
    private static final ThreadFactory threadFactory = new ViewDataThreadFactory();

    public static void resetExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadExecutor(threadFactory);
    }

    public static void runAfterCaching(final Conversation conversation, Runnable callback) {
        // Both checks are needed because ViewDataCacheTask handles either missing piece.
        if (!conversation.isViewDataDirty() && conversation.isSenderKnown != null) {
            ThreadUtil.post2(callback);
        } else {
            if (executor == null) {
                resetExecutor();
            }
            executor.execute(new ViewDataCacheTask(conversation, callback));
        }
    }
}
