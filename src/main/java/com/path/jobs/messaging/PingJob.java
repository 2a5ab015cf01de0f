/*
 * Pings the chat server with the given timeout and logs the response time, but only when the
 * controller reports a connection. The job extends BaseChatJob directly, is never persisted or
 * retried, and does not start while the controller is backing off.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.path.controllers.message.SyncInterface;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.common.util.Ln;

public class PingJob extends BaseChatJob {
    private long timeout;

    public PingJob(long timeout) {
        super(Priority.LOW);
        this.timeout = timeout;
    }

    @Override
    void execute(SyncInterface syncInterface) throws RemoteException, ParcelableException {
        if(messageController.isConnected(true)) {
            long time = syncInterface.ping(timeout);
            Ln.d("PING RESPONSE TIME %s", time);
        }
    }

    @Override
    boolean canBackOff() {
        return false;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public boolean shouldPersist() {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return false;
    }
}
