/*
 * Low-priority chat job that, only while MessageController reports a connection, calls the API's
 * getConversationId with the stored timeout and logs the returned long as the ping response time.
 * Rejecting, adding and cancelling it do nothing, and it never backs off.
 */
package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.common.util.Logger;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;

public class PingJob extends BaseChatJob {
    private long timeout;

    public PingJob(long timeout) {
        super(Priority.LOW);
        this.timeout = timeout;
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        if (!MessageController.getInstance().isConnected()) return;

        long time = api.getConversationId(timeout);
        Logger.debug("PING RESPONSE TIME %s", time);
    }

    @Override
    void onRejected() {

    }

    @Override
    public void onAdded() { }

    @Override
    protected void onCancel() {}

    @Override
    boolean shouldBackOff() {
        return false;
    }
}
