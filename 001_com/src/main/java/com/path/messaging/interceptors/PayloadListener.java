/*
 * Callback that receives each accepted packet together with its extension.
 */
package com.path.messaging.interceptors;

import org.jivesoftware.smack.packet.Packet;

public interface PayloadListener {
    void onPaylaod(Packet packet, PathPacketListener.PathExtensionWithAddress extension);
}
