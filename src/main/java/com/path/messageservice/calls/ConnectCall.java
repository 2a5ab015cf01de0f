/*
 * Connects the client with the given username, password and resource and answers with an empty
 * success. Response adds nothing to BaseResponse, so constructing it only checks that the connect
 * succeeded and otherwise throws the reported exception.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messageservice.XmppServiceResponse;

public class ConnectCall extends BaseCall {
    private String username;
    private String password;
    private String resource;

    public ConnectCall(IXmppClient xmppClient, String username, String password, String resource) {
        super(xmppClient);
        this.username = username;
        this.password = password;
        this.resource = resource;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        // Any exception thrown here is turned into an error response by run.
        xmppClient.connect(username, password, resource);
        return XmppServiceResponse.emptySuccess();
    }

    public static class Response extends BaseResponse {
        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
        }
    }
}
