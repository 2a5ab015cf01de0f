/*
 * Wraps a client ping as a call: onRun passes the stored timeout to the client's ping and puts the
 * returned long into a success response. The nested Response reads that long back as the response
 * time.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messageservice.XmppServiceResponse;

public class PingCall extends BaseCall {
    /**
     * Passed unchanged to ping; XmppClientBase hands it straight on to the messenger.
     */
    private long timeout;

    public PingCall(IXmppClient xmppClient, long timeout) {
        super(xmppClient);
        this.timeout = timeout;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        return XmppServiceResponse.createSuccess(xmppClient.ping(timeout));
    }

    public static class Response extends BaseResponse {

        private long responseTime;

        public Response(XmppServiceResponse baseResponse) throws ParcelableException {
            super(baseResponse);

            responseTime = baseResponse.getLongData();
        }

        public long getResponseTime() {
            return responseTime;
        }
    }
}
