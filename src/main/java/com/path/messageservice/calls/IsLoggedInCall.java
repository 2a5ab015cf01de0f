/*
 * Reports the client's isLoggedIn value as a boolean success response, read back by Response as
 * loggedIn.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messageservice.XmppServiceResponse;

public class IsLoggedInCall extends BaseCall {
    public IsLoggedInCall(IXmppClient xmppClient) {
        super(xmppClient);
    }

    @Override
    XmppServiceResponse onRun() {
        return XmppServiceResponse.createSuccess(xmppClient.isLoggedIn());
    }

    public static class Response extends BaseResponse {
        boolean loggedIn;
        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
            // Reached only for successful responses, because the base constructor throws
            // otherwise.
            loggedIn = response.getBooleanData();
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }
    }
}
