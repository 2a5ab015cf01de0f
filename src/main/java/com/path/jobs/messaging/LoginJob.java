/*
 * Connects the chat sync interface with the jabber id, the session token and the client version
 * tag. It disconnects instead when there is no jabber id or no logged-in user. First it waits out
 * any backoff, and every instance shares one key.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.path.controllers.message.SyncInterface;
import com.path.messagebase.exceptions.ParcelableException;

public class LoginJob extends ChatJob {
    private static final int BACKOFF_WAIT_TIME = 3 * 1000;
    private static final int BACKOFF_WAIT_LIMIT = 45;

    public LoginJob() {
        super(Priority.URGENT);
    }

    @Override
    void execute(SyncInterface syncInterface) throws RemoteException, ParcelableException, InterruptedException {
        // The loop checks every 3 seconds for at most 45 rounds, about 135 seconds, while the
        // controller is backing off. An interrupt ends the wait with InterruptedException.
        for(int i = 0;
            messageController.isBackingOff() && i < BACKOFF_WAIT_LIMIT;
            i++) {
            Thread.yield();
            Thread.sleep(BACKOFF_WAIT_TIME);
        }

        String jabberId = messageController.getJabberId2();
        if(jabberId != null && userSession.isLoggedIn()) {
            syncInterface.connect(jabberId, userSession.getToken(), messageController.getClientVersionTag());
        } else {
            try {
                syncInterface.disconnect();
            } catch (Throwable t) {

            }
        }
    }

    @Override
    boolean canBackOff() {
        return true;
    }

    @Override
    public String getKey() {
        // every instance shares this key
        return "LoginJob";
    }
}
