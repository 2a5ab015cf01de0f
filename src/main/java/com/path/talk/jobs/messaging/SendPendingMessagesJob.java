/*
 * High-priority job that passes each message returned by the cache's new-message query to
 * MessageController.sendMessage. It covers all conversations, or only one when convId is set.
 */
package com.path.talk.jobs.messaging;

import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.talk.cache.MessageCache;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;

import de.greenrobot.dao.query.LazyList;

public class SendPendingMessagesJob extends ChatJob {
    /**
     * Null means every conversation; the no-argument constructor sets this explicitly.
     */
    Long convId;

    public SendPendingMessagesJob() {
        super(Priority.HIGH);
        convId = null;
    }

    public SendPendingMessagesJob(Long convId) {
        super(Priority.HIGH);
        this.convId = convId;
    }

    public SendPendingMessagesJob(Conversation conversation) {
        super(Priority.HIGH);
        // Only the conversation's id is kept.
        convId = conversation.id;
    }

    @Override
    void execute(MessageControllerApi api) {
        LazyList<Message> cursor = null;
        try {
            if(convId == null) {
                cursor = MessageCache.getInstance().queryNewMessages();
            } else {
                cursor = MessageCache.getInstance().queryNewMessagesInConversation(convId);
            }

            MessageController controller = MessageController.getInstance();
            for (Message msg : cursor) {
                controller.sendMessage(msg);
            }
        } finally {
            // Closes the lazy list's cursor even if a send throws.
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String getItemKey() {
        // The key does not include convId, so all instances share it whatever conversation they
        // target.
        return "SendPendingMessagesJob";
    }

    @Override
    void onRejected() {

    }

    @Override
    boolean shouldBackOff() {
        return false;
    }
}
