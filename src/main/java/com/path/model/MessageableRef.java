/*
 * Immutable pair of a Messageable type and jabber id, used by the lookup cache to route loads to
 * the matching model.
 */
package com.path.model;

import com.path.server.path.model2.Messageable;

public class MessageableRef {

    private final Messageable.Type type;
    private final String jabberId;

    public MessageableRef(Messageable.Type type, String jabberId) {
        this.type = type;
        this.jabberId = jabberId;
    }

    public Messageable.Type getType() {
        return type;
    }

    public String getJabberId() {
        return jabberId;
    }
}
