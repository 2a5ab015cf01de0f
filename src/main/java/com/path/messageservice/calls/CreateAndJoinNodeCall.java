/*
 * Asks the client to create and join the given PathConversationNode and returns that same node
 * object as the response data; Response casts the data back to a node.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

public class CreateAndJoinNodeCall extends BaseCall {
    PathConversationNode node;

    public CreateAndJoinNodeCall(IXmppClient xmppClient, PathConversationNode node) {
        super(xmppClient);
        this.node = node;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        // The created node is the response's data, which Response reads back.
        xmppClient.createAndJoinNode(node);
        return XmppServiceResponse.createSuccess(node);
    }

    public static class Response extends BaseResponse {
        /**
         * Stays null until a successful response is read; because the base constructor throws on
         * failure, every constructed Response assigns it from the data.
         */
        PathConversationNode node = null;
        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
            if(isSuccessful()) {
                node = (PathConversationNode) response.getData();
            }
        }

        public PathConversationNode getNode() {
            return node;
        }
    }
}
