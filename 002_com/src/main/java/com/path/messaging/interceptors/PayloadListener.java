package com.path.messaging.interceptors;

import org.jivesoftware.smack.packet.t;

/**
 * PathPacketListener calls this only for payloads that passed isValid().
 */
public interface PayloadListener {
    void onPayload(t packet, PathPayload payload);
}
