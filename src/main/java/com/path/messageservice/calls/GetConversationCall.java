/*
 * Fetches a single PathConversationNode by nodeId from the client and sends it back as the
 * response data, which Response casts to a node.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

public class GetConversationCall extends BaseCall {
    private String nodeId;

    public GetConversationCall(IXmppClient xmppClient, String nodeId) {
        super(xmppClient);
        this.nodeId = nodeId;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        // Any exception from this lookup is turned into an error response by run.
        PathConversationNode node = xmppClient.getConversation(nodeId);
        return XmppServiceResponse.createSuccess(node);
    }

    public static class Response extends BaseResponse {
        /**
         * Null until a successful response's data is cast into it.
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
