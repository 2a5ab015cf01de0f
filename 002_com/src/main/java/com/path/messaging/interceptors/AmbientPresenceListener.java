package com.path.messaging.interceptors;

import com.path.messaging.extensions.AmbientPresenceExtension;

import java.util.List;

import org.jivesoftware.smack.packet.n;

/**
 * AmbientPresencePacketListener passes onAmbientPresences only non-empty lists whose entries have
 * passed validate().
 */
public interface AmbientPresenceListener {
    void onAmbientPresences(n iq, List<AmbientPresenceExtension> presences);

    void onAmbientPresence(n presence, AmbientPresenceExtension ambientPresence);
}
