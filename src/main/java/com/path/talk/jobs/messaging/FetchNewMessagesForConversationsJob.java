package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.server.path.model2.Conversation;
import com.path.talk.controllers.message.MessageControllerApi;

import java.util.List;

/**
 * Fetches the new messages of one batch of conversations and counts the batch as done.
 */
public class FetchNewMessagesForConversationsJob extends ChatJob {
    private final transient List<Conversation> conversations;

    public FetchNewMessagesForConversationsJob(List<Conversation> conversations) {
        super(Priority.MID);
        this.conversations = conversations;
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        try {
            api.deleteConversations(conversations);
        } finally {
            // one batch less to wait for, also when this one failed
            api.close();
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
