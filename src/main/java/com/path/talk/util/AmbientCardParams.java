/*
 * Bundles what an ambient card needs: the presence type, where the card was opened from, the
 * presence itself, and the person's first name and Jabber ID. The two shorter constructors chain
 * into the full one: the first takes the type from the presence, and the second pulls the name and
 * ID from a Messageable. The fields are package-private so AmbientPresenceUtil can read them
 * directly, as openCard does with type.
 */
package com.path.talk.util;

import com.path.messagebase.extensions.presence.AmbientType;
import com.path.server.path.model2.AmbientPresence;
import com.path.server.path.model2.Messageable;
import com.path.talk.fragments.status.AmbientCardFragment;

public class AmbientCardParams {
    AmbientType type;
    AmbientCardFragment.Origin origin;
    AmbientPresence presence;
    String firstName;
    String jabberId;

    public AmbientCardParams(AmbientPresence presence, AmbientCardFragment.Origin origin, Messageable messageable) {
        // Reads presence.type, so presence must not be null here.
        this(presence.type, origin, presence, messageable);
    }

    public AmbientCardParams(AmbientType type, AmbientCardFragment.Origin origin, AmbientPresence presence, Messageable messageable) {
        // A null messageable is allowed and leaves both firstName and jabberId null.
        this(type, origin, presence,
                messageable != null ? messageable.getFirstName() : null,
                messageable != null ? messageable.getJabberId() : null);
    }

    public AmbientCardParams(AmbientType type, AmbientCardFragment.Origin origin, AmbientPresence presence, String firstName, String jabberId) {
        this.type = type;
        this.origin = origin;
        this.presence = presence;
        this.firstName = firstName;
        this.jabberId = jabberId;
    }
}
