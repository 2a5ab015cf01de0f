package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.common.util.Logger;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.talk.controllers.message.ConversationNotReadyException;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;

/**
 * A job of the chat queue of MessageController. It runs its work against the controller's
 * connection to the message service and reports the outcome to the controller.
 */
public abstract class BaseChatJob extends PathBaseJob {
    public enum Priority {
        URGENT, HIGH, MID_HIGH, MID, MID_LOW, LOW
    }

    protected BaseChatJob(Priority priority) {
        // the queue runs higher values first; URGENT gets the highest
        super(new Params(Priority.values().length - priority.ordinal()));
    }

    abstract void execute(MessageControllerApi api) throws RemoteException, ParcelableException, ConversationNotReadyException, InterruptedException;

    /**
     * True for jobs that may still run while the controller backs off after connection errors.
     */
    abstract boolean shouldBackOff();

    /**
     * Called when the job is dropped without having done its work.
     */
    abstract void onRejected();

    public String getItemKey() {
        return getId();
    }

    @Override
    public final void onRun() throws Throwable {
        MessageController controller = MessageController.getInstance();
        if (controller.isInBackoff() && !shouldBackOff()) {
            throw new Exception("chat job should back off: " + getItemKey());
        }
        try {
            execute(controller.getXmppManager());
            controller.clearError();
        } catch (ConversationNotReadyException e) {
            Logger.debug("tried to use a conversation node that is not ready; the next connect syncs it");
        } catch (RemoteException e) {
            controller.reconnectXmpp();
        } catch (ParcelableException e) {
            controller.onXmppError(e);
        }
    }

    /**
     * True when a job that threw should run again; null or false drops it.
     */
    protected Boolean checkRerun(Throwable throwable) {
        return false;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // by default chat jobs are not retried; the next login sends what is still pending
        return Boolean.TRUE.equals(checkRerun(throwable));
    }
}
