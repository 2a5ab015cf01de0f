/*
 * Low-priority chat job whose only work is a call to the API's flush. It never backs off and does
 * nothing when rejected.
 */
package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.talk.controllers.message.MessageControllerApi;

public class RequestAllAmbientStatusesJob extends ChatJob {
    public RequestAllAmbientStatusesJob() {
        super(Priority.LOW);
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, com.path.messagebase.exceptions.ParcelableException {
        api.flush();
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {

    }
}
