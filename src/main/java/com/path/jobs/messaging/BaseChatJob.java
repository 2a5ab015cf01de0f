/*
 * Base for chat jobs that run against the message controller's sync interface and are ordered by a
 * PriorityExecutor. onRun refuses to start while the controller is backing off unless the subclass
 * allows it, then passes the current sync interface to execute. On success the connection error is
 * cleared. A RemoteException triggers a reconnect, a ParcelableException goes to the controller's
 * error handler, and a not-ready conversation is only logged. Ordering combines the job's priority
 * with a per-job sequence id.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.google.inject.Inject;
import com.path.base.UserSession;
import com.path.controllers.message.ConversationNotReadyException;
import com.path.controllers.message.MessageController;
import com.path.controllers.message.SyncInterface;
import com.path.jobs.BaseJob;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.util.sync.PriorityExecutor;

import java.util.concurrent.atomic.AtomicLong;

import roboguice.util.Ln;

public abstract class BaseChatJob extends BaseJob implements PriorityExecutor.Item {
    /**
     * The counter counts down from Long.MAX_VALUE, so each new job gets a smaller id than every
     * job built before it.
     */
    private final static AtomicLong jobIdCounter = new AtomicLong(Long.MAX_VALUE);

    private final Priority priority;
    private final long chatJobId;
    @Inject
    transient UserSession userSession;
    @Inject
    transient MessageController messageController;

    public BaseChatJob(Priority priority) {
        this.priority = priority;
        this.chatJobId = jobIdCounter.decrementAndGet();
    }

    abstract void execute(SyncInterface syncInterface) throws RemoteException, ConversationNotReadyException, ParcelableException, InterruptedException;
    abstract boolean canBackOff();

    @Override
    public final void onRun() throws Exception {
        if(messageController.isBackingOff() && !canBackOff()) {
            // This is thrown only while backing off when canBackOff returns false; whether the job
            // runs again is then decided by shouldReRunOnThrowable.
            throw new Exception("chat job should back off");
        }
        try {
            SyncInterface syncInterface = messageController.getSyncInterface();
            execute(syncInterface);
            messageController.clearConnectionError();
        } catch (ConversationNotReadyException e) {
            Ln.d("tried to send message to a not-ready conversation node. ignoring exception since re-connect will sync this message");
        } catch (RemoteException e) {
            messageController.reconnect();
        } catch (ParcelableException e) {
            messageController.handleError(e);
        }
    }

    @Override
    public long getOrder() {
        // Ordinal runs from 0 for URGENT to 4 for LOW, so URGENT adds 0 and LOW subtracts 40000.
        // For example, a HIGH job with id N gets N - 10000. Within one priority a later job has a
        // smaller value, and once more than 10000 jobs have been created the id gap can outweigh
        // one priority step.
        return -priority.ordinal()*10000 + chatJobId;
    }

    @Override
    public String getKey() {
        return getJobId().toString();
    }

    public enum Priority {
        URGENT, HIGH, MID_HIGH, DEFAULT, LOW
    }
}
