/*
 * Holds the one PathIncomingItem found in a pubsub "publish" element. toXML returns null, so this
 * type never produces any markup of its own.
 */
package com.path.messaging.patch;

import org.jivesoftware.smack.packet.PacketExtension;

public class PublishExtension implements PacketExtension {
    private PathIncomingItem item;
    public static final String ELEMENT_NAME = "publish";
    public static final String NAMESPACE = "http://jabber.org/protocol/pubsub";

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        return null;
    }
    public void setItem(PathIncomingItem item) {
        this.item = item;
    }

    public PathIncomingItem getItem() {
        return item;
    }
}
