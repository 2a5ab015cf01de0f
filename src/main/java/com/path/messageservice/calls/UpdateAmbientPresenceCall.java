/*
 * Hands a stored ambient presence packet to the client's updateAmbientPresence and reports success
 * with no data, so only a thrown ParcelableException signals failure.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messageservice.XmppServiceResponse;

public class UpdateAmbientPresenceCall extends BaseCall {
    AmbientPresencePacket ambientPresence;

    public UpdateAmbientPresenceCall(IXmppClient xmppClient, AmbientPresencePacket ambientPresence) {
        super(xmppClient);
        this.ambientPresence = ambientPresence;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        xmppClient.updateAmbientPresence(ambientPresence);
        return XmppServiceResponse.createSuccess();
    }
}
