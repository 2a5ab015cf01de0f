package com.path.talk.jobs.messaging;

import android.os.RemoteException;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageControllerApi;

/**
 * Loads one conversation node from the server and stores it as a local conversation.
 */
public class FetchConversationJob extends ChatJob {
    private final String nodeId;

    public FetchConversationJob(String nodeId) {
        super(Priority.HIGH);
        this.nodeId = nodeId;
    }

    @Override
    void execute(MessageControllerApi api) throws RemoteException, ParcelableException {
        PathConversationNode node = api.getConversationNode(nodeId);
        MessageController.getInstance().storeConversationNode(node);
    }

    @Override
    boolean shouldBackOff() {
        return false;
    }

    @Override
    void onRejected() {
    }
}
