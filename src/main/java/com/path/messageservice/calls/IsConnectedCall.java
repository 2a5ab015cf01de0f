/*
 * Reports the client's isConnected value as a boolean success response, which Response unwraps
 * into connected.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messageservice.XmppServiceResponse;

public class IsConnectedCall extends BaseCall {
    public IsConnectedCall(IXmppClient xmppClient) {
        super(xmppClient);
    }

    @Override
    XmppServiceResponse onRun() {
        return XmppServiceResponse.createSuccess(xmppClient.isConnected());
    }

    public static class Response extends BaseResponse {
        boolean connected;
        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
            // No success check is needed here: the base constructor has already thrown for a
            // failed call.
            connected = response.getBooleanData();
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
