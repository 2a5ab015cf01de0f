/*
 * Callback contract for ambient presence: one method takes a batch of extensions from a result IQ,
 * the other takes one extension from a presence stanza.
 */
package com.path.messaging.interceptors;

import com.path.messaging.extensions.AmbientPresenceExtension;

import java.util.List;

import org.jivesoftware.smack.packet.Stanza;

public interface AmbientPresenceListener {
    void onAmbientPresences(Stanza iq, List<AmbientPresenceExtension> presences);

    void onAmbientPresence(Stanza presence, AmbientPresenceExtension ambientPresence);
}
