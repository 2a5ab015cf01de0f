package com.path.talk.jobs.messaging;

import com.path.base.UserSession;
import com.path.events.messaging.UnreadMessageCountChangedEvent;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the unread messages of all conversations and posts the count sticky. Of a burst of
 * requests only the newest counts.
 */
public class CountUnreadMessagesJob extends ChatJob {
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    private final int id;

    public CountUnreadMessagesJob() {
        super(Priority.LOW);
        id = idCounter.incrementAndGet();
    }

    @Override
    public boolean canRunWithoutUser() {
        return true;
    }

    @Override
    void execute(MessageControllerApi api) {
        if (id == idCounter.get()) {
            int count = 0;
            if (UserSession.getInstance().isLoggedIn()) {
                count = MessageController.getInstance().countUnreadMessages();
            }
            EventBus.getDefault().postSticky(new UnreadMessageCountChangedEvent(count));
        }
    }

    @Override
    public String getItemKey() {
        return "CountUnreadMessagesJob";
    }

    @Override
    boolean shouldBackOff() {
        return true;
    }

    @Override
    void onRejected() {
    }
}
