package com.path.messaging.ambient;

import org.jivesoftware.smack.packet.d;

/**
 * An IQ of type result with no child payload.
 */
public class AmbientResultIq extends d {
    public AmbientResultIq() {
        super();
        setType(Type.result);
    }
}
