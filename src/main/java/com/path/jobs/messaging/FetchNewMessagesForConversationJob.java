/*
 * Fetches new messages for a single conversation through the sync interface, at DEFAULT priority.
 * The job does not start while the controller is backing off.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.google.inject.Inject;
import com.path.controllers.message.SyncInterface;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.model.ConversationModel;
import com.path.server.path.model2.Conversation;

public class FetchNewMessagesForConversationJob extends ChatJob {
    @Inject
    transient ConversationModel conversationModel;
    /**
     * The field is marked transient, so Java serialization leaves it out of the job. For that
     * reason execute does nothing when it is null.
     */
    transient Conversation conversation;

    public FetchNewMessagesForConversationJob(Conversation conversation) {
        super(Priority.DEFAULT);
        this.conversation = conversation;
    }

    @Override
    void execute(SyncInterface syncInterface) throws RemoteException, ParcelableException {
        if(conversation != null) {
            syncInterface.fetchNewMessagesForConversation(conversation);
        }
    }

    @Override
    boolean canBackOff() {
        return false;
    }
}
