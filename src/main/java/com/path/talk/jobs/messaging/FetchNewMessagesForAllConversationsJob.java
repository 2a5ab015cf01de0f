package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.talk.controllers.message.MessageControllerApi;

/**
 * Fetches what is new in every synced conversation; the controller splits them into batches.
 */
public class FetchNewMessagesForAllConversationsJob extends ChatJob {
    public FetchNewMessagesForAllConversationsJob() {
        super(Priority.MID);
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        api.connect2();
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {
    }
}
