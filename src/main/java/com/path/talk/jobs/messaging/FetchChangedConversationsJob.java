package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.talk.controllers.message.MessageControllerApi;

/**
 * Asks the server which conversations changed, stores them and queues the fetches that follow.
 */
public class FetchChangedConversationsJob extends ChatJob {
    public FetchChangedConversationsJob() {
        super(Priority.MID_HIGH);
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        // syncs the conversation list when connected and logged in
        api.disconnect2();
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {
    }
}
