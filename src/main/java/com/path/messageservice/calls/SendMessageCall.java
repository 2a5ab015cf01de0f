/*
 * Sends a message into a conversation node and turns the string the client returns into a sent
 * timestamp. onRun wraps that string in a success response, and the nested Response later parses
 * it with the metadata payload's date parser, so both sides must agree on its format.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.messageservice.XmppServiceResponse;

import java.util.Date;

public class SendMessageCall extends BaseCall {
    PathConversationNode node;
    PathMessage pathMessage;

    public SendMessageCall(IXmppClient xmppClient, PathConversationNode node, PathMessage pathMessage) {
        super(xmppClient);
        this.node = node;
        this.pathMessage = pathMessage;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        // The node overload returns a String, which XmppClientBase takes from the messenger's
        // synchronous node send; the Response parses it as the date.
        return XmppServiceResponse.createSuccess(xmppClient.send(node, pathMessage));
    }

    public static class Response extends BaseResponse {
        /**
         * The constructor always overwrites this with whatever parseDate returns.
         */
        Date sentTimestamp = null;

        public Response(XmppServiceResponse baseResponse) throws ParcelableException {
            super(baseResponse);
            sentTimestamp = MetadataPayload.parseDate(baseResponse.getStringData());
        }

        public Date getSentTimestamp() {
            return sentTimestamp;
        }
    }

}
