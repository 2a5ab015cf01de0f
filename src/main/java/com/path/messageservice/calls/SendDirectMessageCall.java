/*
 * Sends a message to one recipient id through the client's user-addressed send and returns an
 * empty success response, because that overload returns nothing.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathMessage;
import com.path.messageservice.XmppServiceResponse;

public class SendDirectMessageCall extends BaseCall {
    String to;
    PathMessage message;

    public SendDirectMessageCall(IXmppClient xmppClient, String to, PathMessage message) {
        super(xmppClient);
        this.to = to;
        this.message = message;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        // Because to is a String, this selects send(String, PathMessage); a ParcelableException
        // from it propagates out of onRun.
        xmppClient.send(to, message);
        return XmppServiceResponse.emptySuccess();
    }
}
