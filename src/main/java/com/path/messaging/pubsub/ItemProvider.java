/*
 * Parses a pubsub item element into one of three results. An item with no content becomes a
 * SentItem carrying the sent attribute. A first child with a registered extension provider is
 * parsed by that provider and wrapped in a DelayedItem. Any other child is rebuilt as XML text and
 * kept as a SimplePayload.
 */
package com.path.messaging.pubsub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.pubsub.PayloadItem;
import org.jivesoftware.smackx.pubsub.SimplePayload;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItemProvider extends ExtensionElementProvider {

	public Element parse(XmlPullParser parser, int initialDepth) throws IOException, SmackException, XmlPullParserException {
		String itemId = parser.getAttributeValue(null, "id");
		
		String nodeId = parser.getAttributeValue(null, "node");
		String sent = null;
		// The sent and delayed attributes are collected for DelayedItem, which reads "delayed"; a
		// missing attribute is stored as null.
		Map<String, String> itemAttrs = new HashMap<String, String>();
		String name = parser.getName();
		sent = parser.getAttributeValue(null, "sent");
		itemAttrs.put("sent", sent);
		itemAttrs.put("delayed", parser.getAttributeValue(null, "delayed"));
        boolean done = false;
        boolean emptyTag = false;
        // The first event after the item's start tag decides the case: an immediate end tag means
        // the item is empty.
        int eventType = parser.next();
        if (eventType == XmlPullParser.END_TAG) {
        	return new SentItem(itemId, nodeId, sent);
        }
        
		String childName = parser.getName();
		String childNamespace = parser.getNamespace();
		// The lookup uses the first child's name and namespace.
		if (ProviderManager.getExtensionProvider(childName, childNamespace) == null) {
			StringBuilder buf = new StringBuilder();   
	        // The loop starts on the child's start tag and runs until an end tag named like the
	        // item, rebuilding each nested start tag, attribute, text and end tag into buf.
	        while (!done) {
	            if (eventType == XmlPullParser.END_TAG && parser.getName().equals(name)) {
	                done = true;
	            }
	            else if (parser.getEventType() == XmlPullParser.START_TAG) {
	            	buf.append("<").append(parser.getName());
	            	
	            	// The xmlns declaration goes on any start tag with the child's name when the
	            	// namespace is non-empty; other nested elements are written without one.
	            	if (parser.getName().equals(childName) && !"".equals(childNamespace)) {
	            		buf.append(" xmlns=\"").append(childNamespace).append("\"");
	            	}
	                int count = parser.getAttributeCount();
	                for (int i=0; i<count; i++) {
	                	// Attribute values and text pass through escapeForXML, so characters such
	                	// as < and & in them are written escaped.
	                	buf.append(" ").append(parser.getAttributeName(i)).append("=\"").append(
	                        StringUtils.escapeForXML(parser.getAttributeValue(i))).append("\"");
	                }
	                if (parser.isEmptyElementTag()) {
	                	buf.append("/>");
	                    // A self-closing start tag sets emptyTag. The end-tag event that follows
	                    // clears it again, so no closing tag is written and the loop keeps going.
	                    emptyTag = true;
	                } else {
	                	buf.append(">");
	                }
	            }
	            else if (parser.getEventType() == XmlPullParser.END_TAG) {
	            	if (emptyTag) {
	            		emptyTag = false;
	            	} else {
		            	buf.append("</").append(parser.getName()).append(">");
	            	}
	            }
	            else if (parser.getEventType() == XmlPullParser.TEXT) {
	            	buf.append(StringUtils.escapeForXML(parser.getText()));
	            }
	
	            eventType = parser.next();
	        }
	
			// Example: <item id="1"><x xmlns="urn:a"><y>hi</y></x></item> with no provider for x
			// gives payload text <x xmlns="urn:a"><y>hi</y></x>.
			return new PayloadItem<>(itemId, nodeId, new SimplePayload(childName, childNamespace, buf.toString()));
		} else {
			// The registered provider parses the child starting from its start tag, and the
			// DelayedItem takes its delayed flag from itemAttrs.
			return new DelayedItem(itemId, nodeId, itemAttrs, PacketParserUtils.parseExtensionElement(childName, childNamespace, parser));
		}
    }

}
