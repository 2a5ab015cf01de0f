/*
 * Turns a parsed event element into an extension. Children named after a known event type become
 * standard EventElements. Any other child name yields a PubSubEventExtension, which can also carry
 * the node_created_type and product_id attributes.
 */
package com.path.messaging.pubsub;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.EventElementType;
import org.jivesoftware.smackx.pubsub.NodeExtension;

public class EventExtensionProvider extends EmbeddedExtensionProvider {
	protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content){
		// Only the first embedded child is used, and it is cast to NodeExtension; its element name
		// picks the event type.
		String contentName = ((ExtensionElement)content.get(0)).getElementName();

        try {
        	return new EventElement(EventElementType.valueOf(contentName), (NodeExtension)content.get(0));
        } catch (IllegalArgumentException e) {
        	PubSubEventExtension ext = new PubSubEventExtension(contentName, (NodeExtension)content.get(0));
        	// Both attributes must be present; if only one is, neither is copied.
        	if (attributeMap.get("node_created_type") != null && attributeMap.get("product_id") != null) {
        		ext.setNodeCreatedType((String)attributeMap.get("node_created_type"));
        		ext.setProductId((String)attributeMap.get("product_id"));
        	}
        	return ext;
        }
	}
}
