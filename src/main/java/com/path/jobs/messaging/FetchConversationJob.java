/*
 * Fetches one conversation node by id from the sync interface and passes it to handleConversation
 * on the static MessageController. The job runs at HIGH priority, does not start while the
 * controller is backing off, and is neither persisted nor retried.
 */
package com.path.jobs.messaging;

import android.os.RemoteException;

import com.path.controllers.message.MessageController;
import com.path.controllers.message.SyncInterface;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;

public class FetchConversationJob extends ChatJob {
    String nodeId;

    public FetchConversationJob(String nodeId) {
        super(Priority.HIGH);
        this.nodeId = nodeId;
    }

    @Override
    void execute(SyncInterface syncInterface) throws RemoteException, ParcelableException {
        PathConversationNode conversation = syncInterface.getConversation(nodeId);
        MessageController.getController().handleConversation(conversation);
    }

    @Override
    boolean canBackOff() {
        return false;
    }
}
