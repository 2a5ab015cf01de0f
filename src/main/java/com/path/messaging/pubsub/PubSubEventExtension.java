package com.path.messaging.pubsub;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.packet.PubSubNamespace;

/**
 * A pubsub event whose child is none of Smack's event types; it keeps the child and the product
 * attributes of the event element.
 */
public class PubSubEventExtension implements ExtensionElement {
    private final String type;
    private final NodeExtension event;
    private String nodeCreatedType;
    private String productId;

    public PubSubEventExtension(String type, NodeExtension event) {
        this.type = type;
        this.event = event;
    }

    public NodeExtension getEvent() {
        return event;
    }

    public void setNodeCreatedType(String nodeCreatedType) {
        this.nodeCreatedType = nodeCreatedType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getElementName() {
        return "event";
    }

    @Override
    public String getNamespace() {
        return PubSubNamespace.EVENT.getXmlns();
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute("node_created_type", nodeCreatedType);
        xml.optAttribute("product_id", productId);
        xml.rightAngleBracket();
        xml.append(event.toXML());
        xml.closeElement(this);
        return xml;
    }
}
