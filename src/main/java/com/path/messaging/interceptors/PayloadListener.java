/*
 * Callback that receives each valid PathPayload along with the stanza it came from.
 */
package com.path.messaging.interceptors;

import org.jivesoftware.smack.packet.Stanza;

public interface PayloadListener {
    void onPayload(Stanza packet, PathPayload payload);
}
