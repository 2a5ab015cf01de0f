/*
 * Loads older history for one conversation from the sync interface and records how far that
 * history reaches. The last local message supplies the since timestamp. The response then sets the
 * conversation's first message id or its cached empty flag, and the conversation is saved. The
 * finally block posts a FetchedConversationHistoryEvent on every path except the cached-empty
 * shortcut, failures included.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.google.inject.Inject;
import com.path.controllers.message.ConversationNotReadyException;
import com.path.controllers.message.SyncInterface;
import com.path.events.messaging.FetchedConversationHistoryEvent;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathMessage;
import com.path.model.ConversationModel;
import com.path.model.MessageModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;

import java.util.Date;

public class FetchConversationHistoryJob extends ChatJob {
    private Conversation conversation;
    @Inject
    ConversationModel conversationModel;
    @Inject
    MessageModel messageModel;

    public FetchConversationHistoryJob(Conversation conversation) {
        super(Priority.HIGH);
        this.conversation = conversation;
    }

    @Override
    void execute(SyncInterface syncInterface) throws RemoteException, ConversationNotReadyException, ParcelableException {
        boolean hasNewMessages = false;
        boolean failed = false;
        // a conversation known to be empty is skipped without any event
        boolean notify = true;
        try {
            Date since = null;
            Message lastMessage = messageModel.findLastMessage(conversation.getId());
            if(lastMessage == null && conversation.hasCachedEmptyConversationFlag()) {
                notify = false;
                return;
            }
            if(lastMessage != null) {
                // When the last local message is already the recorded first message, the method
                // returns early. The finally block then reports success with no new messages.
                if(lastMessage.getId().equals(conversation.getFirstMessageId())) {
                    hasNewMessages = false;
                    return;
                } else {
                    since = lastMessage.getTimestamp();
                }
            }
            SyncInterface.LoadHistoryResponse response = syncInterface.loadHistory(conversation, since);
            // Complete history clears firstMessageId. Otherwise it becomes the response's first
            // message, falling back to the last local message. With neither, the conversation is
            // flagged empty, so later runs take the shortcut above.
            if(response.isHistoryComplete()) {
                conversation.setFirstMessageId(null);
            } else {
                PathMessage firstPathMessage = response.getFirstMessage();
                if(firstPathMessage != null) {
                    conversation.setFirstMessageId(firstPathMessage.getItemId());
                } else if(lastMessage != null) {
                    conversation.setFirstMessageId(lastMessage.getId());
                } else {
                    conversation.setCachedEmptyConversationFlag(true);
                }
            }

            conversationModel.saveConversation(conversation);

            // New messages are reported only when the response has a first message whose item id
            // differs from the last local message's id. If the two ids are equal, the result is
            // false.
            if(response.getFirstMessage() != null && !(lastMessage != null && lastMessage.getId().equals(response.getFirstMessage().getItemId()))) {
                hasNewMessages = true;
            } else {
                hasNewMessages = false;
            }
        } catch(Throwable t) {
            // failed is set before the rethrow so the event in finally reports failure; onRun in
            // BaseChatJob then handles the exception.
            failed = true;
            throw t;
        } finally {
            if(notify) {
                eventBus.post(new FetchedConversationHistoryEvent(!failed, conversation.getId(), hasNewMessages));
            }
        }
    }

    @Override
    boolean canBackOff() {
        // onRun calls this only while the controller is backing off, and execute is then skipped,
        // so this failed event is the one reported in that case.
        eventBus.post(new FetchedConversationHistoryEvent(false, conversation.getId(), false));
        return false;
    }
}
