package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.RecordStatus;
import com.path.talk.cache.ConversationModel;
import com.path.talk.controllers.message.MessageControllerApi;

import java.util.List;

/**
 * Creates and joins the server node of one new conversation, or of every new conversation when
 * none is given.
 */
public class CreateConversationOnServerJob extends ChatJob {
    /**
     * A null convId means every new record is processed instead of a single conversation.
     */
    private final Long convId;

    public CreateConversationOnServerJob(Conversation conversation) {
        super(Priority.HIGH);
        this.convId = conversation != null ? conversation.id : null;
    }

    public CreateConversationOnServerJob() {
        this(null);
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        List<Conversation> newConversations = convId == null
                ? ConversationModel.getInstance().getNewConversations()
                : Lists.newArrayList(ConversationModel.getInstance().getById(convId));
        for (Conversation conversation : newConversations) {
            if (conversation == null || conversation.recordStatus != RecordStatus.NEW) {
                continue;
            }
            try {
                // creates the node when missing, stores it and fetches its history
                api.markAsRead(conversation);
            } catch (RemoteException e) {
                throw e;
            } catch (Throwable e) {
                Logger.error(e, "error while creating conversation :/");
            }
        }
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {
    }
}
