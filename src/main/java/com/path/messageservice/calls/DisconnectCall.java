/*
 * Disconnects the client and returns an empty success; no Response type of its own is defined.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messageservice.XmppServiceResponse;

public class DisconnectCall extends BaseCall {
    public DisconnectCall(IXmppClient xmppClient) {
        super(xmppClient);
    }

    @Override
    XmppServiceResponse onRun() {
        xmppClient.disconnect();
        return XmppServiceResponse.emptySuccess();
    }
}
