package com.path.messaging.ambient;

import org.jivesoftware.smack.packet.EmptyResultIQ;

/**
 * An IQ of type result with no child payload.
 */
public class AmbientResultIq extends EmptyResultIQ {
    public AmbientResultIq() {
        super();
        setType(Type.result);
    }
}
