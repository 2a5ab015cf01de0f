/*
 * Refreshes the unread message count and posts it as a sticky UnreadMessageCountChangedEvent,
 * posting zero when the user is not logged in.
 */
package com.path.jobs.messaging;

import com.path.controllers.message.SyncInterface;
import com.path.events.messaging.UnreadMessageCountChangedEvent;

import java.util.concurrent.atomic.AtomicInteger;

public class CountUnreadMessagesJob extends ChatJob {
    private final static AtomicInteger idCounter = new AtomicInteger(0);

    private int id;

    public CountUnreadMessagesJob() {
        super(Priority.LOW);
        id = idCounter.incrementAndGet();
    }

    @Override
    void execute(SyncInterface syncInterface) {
        // Each constructor bumps the shared counter, so only the most recently created job does
        // any work. Older queued instances finish without posting, which means a burst of requests
        // yields a single refresh.
        if(id == idCounter.get()) {
            int count = 0;
            if (userSession.isLoggedIn()) {
                count = messageController.refreshUnreadCount();
            }
            eventBus.postSticky(new UnreadMessageCountChangedEvent(count));
        }
    }

    @Override
    public String getKey() {
        // every instance shares this key
        return "CountUnreadMessagesJob";
    }

    @Override
    boolean canBackOff() {
        return true;
    }
}
