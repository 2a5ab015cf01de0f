/*
 * Urgent chat job that first waits for the controller's back-off state to clear, or for a wait
 * limit to pass. If no jabber id or logged-in session is present, it then refreshes the message
 * service API. Otherwise it passes the jabber id, session token and analytics key to
 * api.updateDraft.
 */
package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.base.UserSession;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;

public class LoginJob extends ChatJob {


    private static final int BACKOFF_WAIT_TIME = 3000;

    /**
     * With 3000 ms per wait, the loop gives up after 45 waits, about 135 seconds, and proceeds
     * anyway.
     */
    private static final int BACKOFF_WAIT_LIMIT = 45;

    public LoginJob() {
        super(Priority.URGENT);
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException, InterruptedException {
        int backOffCounter = 0;

        MessageController controller = MessageController.getInstance();

        //wait for the back off state to be cleared before doing anything
        while(controller.isInBackoff() && backOffCounter<BACKOFF_WAIT_LIMIT){
            //at least release the thread
            Thread.yield();
            Thread.sleep(BACKOFF_WAIT_TIME);
            ++backOffCounter;
        }

        String jid = controller.getOrFetchJabberId();
        if (jid == null || !UserSession.getInstance().isLoggedIn()) {
            try {
                // Refresh failures are swallowed, so the job finishes normally.
                api.refresh();
            } catch (Throwable e) {
                //gulp
            }
        } else {
            api.updateDraft(jid, UserSession.getInstance().getToken(),controller.getAnalyticsKey());
        }
    }

    @Override
    boolean shouldBackOff() {
        return true;
    }

    @Override
    void onRejected() {

    }

    @Override
    public String getItemKey() {
        // A fixed key, shared by every LoginJob instance.
        return "LoginJob";
    }
}
