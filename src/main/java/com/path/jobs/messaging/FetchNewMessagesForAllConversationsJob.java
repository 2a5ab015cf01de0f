/*
 * Asks the sync interface to fetch new messages for every conversation, at DEFAULT priority. The
 * job does not start while the controller is backing off and is never retried.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.path.controllers.message.SyncInterface;
import com.path.messagebase.exceptions.ParcelableException;

public class FetchNewMessagesForAllConversationsJob extends ChatJob {
    public FetchNewMessagesForAllConversationsJob() {
        super(Priority.DEFAULT);
    }

    @Override
    void execute(SyncInterface syncInterface) throws RemoteException, ParcelableException {
        syncInterface.fetchNewMessageForConversations();
    }

    @Override
    boolean canBackOff() {
        return false;
    }
}
