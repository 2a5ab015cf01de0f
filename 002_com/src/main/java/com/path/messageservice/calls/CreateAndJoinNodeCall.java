package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

/**
 * Asks the client to create and join the given node.
 */
public class CreateAndJoinNodeCall extends BaseCall {
    PathConversationNode node;

    public CreateAndJoinNodeCall(IXmppClient xmppClient, PathConversationNode node) {
        super(xmppClient);
        this.node = node;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        // onRun returns emptySuccess, yet Response reads its data as a node. getNode depends on
        // what emptySuccess holds as data.
        xmppClient.createAndJoinNode(node);
        return XmppServiceResponse.emptySuccess();
    }

    public static class Response extends BaseResponse {
        PathConversationNode node = null;
        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
            if(isSuccessful()) {
                // The cast fails with ClassCastException if the data is not a
                // PathConversationNode.
                node = (PathConversationNode) response.getData();
            }
        }

        public PathConversationNode getNode() {
            return node;
        }
    }
}
