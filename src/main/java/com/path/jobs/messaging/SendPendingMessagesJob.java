/*
 * Loads stored messages, either all new ones or every message of one conversation, and passes each
 * to MessageController.processMessage during a sync run. The three constructors only choose the
 * conversation id, and every instance reports the same key.
 */
package com.path.jobs.messaging;

import com.google.inject.Inject;
import com.path.controllers.message.MessageController;
import com.path.controllers.message.SyncInterface;
import com.path.model.MessageModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;

import de.greenrobot.dao.query.LazyList;

public class SendPendingMessagesJob extends ChatJob {
    @Inject
    private transient MessageModel messageModel;

    @Inject
    private transient MessageController messageController;

    /**
     * Null selects getNewMessages across conversations; a value selects getMessagesForConversation
     * for that id.
     */
    Long convId;

    public SendPendingMessagesJob() {
        super(BaseChatJob.Priority.HIGH);
        this.convId = null;
    }

    public SendPendingMessagesJob(Long convId) {
        super(BaseChatJob.Priority.HIGH);
        this.convId = convId;
    }

    /**
     * The conversation must be non-null, since its id is read here.
     */
    public SendPendingMessagesJob(Conversation conversation) {
        super(BaseChatJob.Priority.HIGH);
        this.convId = conversation.getId();
    }

    @Override
    boolean canBackOff() {
        return false;
    }

    @Override
    public String getKey() {
        return "SendPendingMessagesJob";
    }

    @Override
    void runWithSync(SyncInterface syncInterface) {
        LazyList<Message> messages = null;
        try {
            if (convId == null) {
                messages = messageModel.getNewMessages();
            } else {
                messages = messageModel.getMessagesForConversation(convId);
            }

            for (Message message : messages) {
                messageController.processMessage(message);
            }
        } finally {
            // Closed in finally so the lazy list is released even when processMessage throws.
            if (messages != null) {
                messages.close();
            }
        }
    }
}
