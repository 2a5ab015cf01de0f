package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.events.messaging.FetchedConversationHistoryEvent;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.server.path.model2.Conversation;
import com.path.talk.cache.ConversationModel;
import com.path.talk.controllers.message.ConversationNotReadyException;
import com.path.talk.controllers.message.MessageControllerApi;
import com.path.talk.controllers.message.MessageHolder;

import de.greenrobot.event.EventBus;

/**
 * Fetches the page of messages before the oldest one known and tells whether more are left.
 */
public class FetchConversationHistoryJob extends ChatJob {
    private final transient Conversation conversation;

    public FetchConversationHistoryJob(Conversation conversation) {
        super(Priority.HIGH);
        this.conversation = conversation;
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException, ConversationNotReadyException {
        boolean successful = false;
        boolean hasMore = false;
        try {
            MessageHolder page = api.getLastMessage(conversation, conversation.firstMessageId);
            hasMore = page.isFlag();
            if (page.getMessage() != null) {
                conversation.firstMessageId = page.getMessage().getItemId();
                ConversationModel.getInstance().saveConversation(conversation);
            }
            successful = true;
        } finally {
            EventBus.getDefault().post(new FetchedConversationHistoryEvent(successful, conversation.id, hasMore));
        }
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {
        EventBus.getDefault().post(new FetchedConversationHistoryEvent(false, conversation.id, false));
    }
}
