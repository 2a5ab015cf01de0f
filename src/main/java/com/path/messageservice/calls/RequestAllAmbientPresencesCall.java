/*
 * Asks the client to request all ambient presences and reports plain success with no data, so a
 * thrown ParcelableException is the only way this call signals failure.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messageservice.XmppServiceResponse;

public class RequestAllAmbientPresencesCall extends BaseCall {
    public RequestAllAmbientPresencesCall(IXmppClient xmppClient) {
        super(xmppClient);
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        xmppClient.requestAllAmbientPresences();
        return XmppServiceResponse.createSuccess();
    }
}
