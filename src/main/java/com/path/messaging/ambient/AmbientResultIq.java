package com.path.messaging.ambient;

import com.path.messaging.extensions.AmbientPresenceExtension;

import org.jivesoftware.smack.packet.EmptyResultIQ;

/**
 * An IQ of type result with no child payload.
 */
public class AmbientResultIq extends EmptyResultIQ {
    public AmbientResultIq() {
        super();
        setType(Type.result);
    }

    /** Each presence of the reply is kept as an extension of this IQ. */
    public void addPresence(AmbientPresenceExtension presence) {
        addExtension(presence);
    }
}
