/*
 * Names each thread with a running count: CacheConversationViewData-0, then -1 for the next thread
 * created.
 */
package com.path.talk.util;

import java.util.concurrent.ThreadFactory;

final class ViewDataThreadFactory implements ThreadFactory {

    private int threadCount = 0;

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "CacheConversationViewData-" + (threadCount++));
    }
}
