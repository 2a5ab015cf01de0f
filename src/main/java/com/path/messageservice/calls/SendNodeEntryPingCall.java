/*
 * Forwards a node-entry ping for a conversation node to the client, passing the isEntry flag
 * through unchanged, and reports success with no data.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messageservice.XmppServiceResponse;

public class SendNodeEntryPingCall extends BaseCall {
    private PathConversationNode node;

    /**
     * Passed as-is to sendNodeEntryPing; XmppClientBase forwards it to the messenger together with
     * only the node's id.
     */
    private boolean isEntry;

    public SendNodeEntryPingCall(IXmppClient xmppClient, PathConversationNode node, boolean isEntry) {
        super(xmppClient);
        this.node = node;
        this.isEntry = isEntry;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        xmppClient.sendNodeEntryPing(node, isEntry);
        return XmppServiceResponse.createSuccess();
    }
}
