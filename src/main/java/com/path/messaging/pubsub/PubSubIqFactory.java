/*
 * Builds a pubsub IQ addressed to the given JID with the given type and content extension, using
 * PubSub's default namespace when none is given; ConfigureOwnerRequests builds its requests
 * through it.
 */
package com.path.messaging.pubsub;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.pubsub.packet.PubSub;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;

class PubSubIqFactory {
	static PubSub createIq(String to, IQ.Type type, ExtensionElement content, PubSubNamespace namespace) {
        PubSub request;
        if (namespace != null) {
            request = new PubSub(namespace);
        } else {
            request = new PubSub();
        }
        request.setTo(to);
        request.setType(type);
        request.addExtension(content);
        return request;
    }
}
