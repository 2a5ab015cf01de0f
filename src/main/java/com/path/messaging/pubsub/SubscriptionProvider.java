/*
 * Parses a subscription element into an ExtendedSubscription, copying the standard attributes plus
 * modified, settings_modified, node_created_type, product_id and image_url. A subscribe-options
 * child whose first child is required sets the required flag.
 */
package com.path.messaging.pubsub;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smackx.pubsub.Subscription.State;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscriptionProvider extends ExtensionElementProvider {
	public Element parse(XmlPullParser parser, int initialDepth) throws IOException, XmlPullParserException {
		String jid = parser.getAttributeValue(null, "jid");
		String node = parser.getAttributeValue(null, "node");
		String subid = parser.getAttributeValue(null, "subid");
		String stateStr = parser.getAttributeValue(null, "subscription");
		String modified = parser.getAttributeValue(null, "modified");
		String settingsModified = parser.getAttributeValue(null, "settings_modified");
		String nodeCreatedType = parser.getAttributeValue(null, "node_created_type");
		String productId = parser.getAttributeValue(null, "product_id");
		String imageUrl = parser.getAttributeValue(null, "image_url");
		State sub = null;
		
		boolean required = false;
		// Only the first event after the start tag is checked for subscribe-options; leading text
		// or another element leaves the flag false.
		int eventType = parser.next();
		if (eventType == XmlPullParser.START_TAG
				&& parser.getName().equals("subscribe-options")) {
			eventType = parser.next();
            // required must be the very next event after the subscribe-options start tag; anything
            // before it leaves the flag false.
            if (eventType == XmlPullParser.START_TAG
            		 && parser.getName().equals("required")) {
                required = true;
            }
            // stops at the end tag of subscribe-options, then steps past it
            while (!(eventType == XmlPullParser.END_TAG
            		 && "subscribe-options".equals(parser.getName()))) {
            	eventType = parser.next();
            }
            eventType = parser.next();
		}
		// Advances to the next end tag, expected to be the subscription's own, and leaves the
		// parser on it.
		while (parser.getEventType() != XmlPullParser.END_TAG) {
			eventType = parser.next();
		}
			
		if (stateStr != null) {
			// State.valueOf needs the exact constant name, such as subscribed; any other value
			// throws IllegalArgumentException.
			sub = State.valueOf(stateStr);
		}
		ExtendedSubscription ret = new ExtendedSubscription(jid, node, subid, sub, required);
		ret.setModified(modified);
		ret.setSettingsModified(settingsModified);
		ret.setNodeCreatedType(nodeCreatedType);
		ret.setProductId(productId);
		ret.setImageUrl(imageUrl);
		return ret;
	}
}
