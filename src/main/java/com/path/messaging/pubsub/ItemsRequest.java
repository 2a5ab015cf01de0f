/*
 * Items request that adds optional before and since attributes to the node, subid and max_items
 * attributes of the standard request.
 */
package com.path.messaging.pubsub;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.pubsub.GetItemsRequest;

public class ItemsRequest extends GetItemsRequest {
	private String before;
	private String since;
	public CharSequence asXml() {
        // This delegates to toXML(), so both methods give the same XML.
        return this.toXML();
    }
    
    /**
     * before and since are stored as given; a null value leaves that attribute out of the XML.
     */
    public ItemsRequest(String subid, int maxItems, String before, String since) {
    	super(subid, maxItems);
    	this.before = before;
    	this.since = since;
    }
    
    @Override
	public XmlStringBuilder toXML() {
        XmlStringBuilder element = new XmlStringBuilder();
        element.halfOpenElement(getElementName());
        element.attribute("node", getNode());
        String subId = getSubscriptionId();
        if (subId != null) {
            element.optAttribute("subid", subId);
        }
        if (before != null) {
        	element.optAttribute("before", before);
        }
        if (since != null) {
        	element.optAttribute("since", since);
        }
        element.optIntAttribute("max_items", getMaxItems());
        element.closeEmptyElement();
        
        return element;
    }
}
