/*
 * Subscriptions element that holds a list of ExtendedSubscription items and an optional last_call
 * value, writing each item through its own toXML.
 */
package com.path.messaging.pubsub;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smackx.pubsub.NodeExtension;
import org.jivesoftware.smackx.pubsub.PubSubElementType;

public class SubscriptionsElement extends NodeExtension {
	/**
	 * Starts as an immutable empty list; the constructor replaces it only with a non-null list, so
	 * getItems returns an empty list rather than null when none was given.
	 */
	protected List<ExtendedSubscription> items = Collections.emptyList();
	protected String lastCall;
	
	public CharSequence toXML() {
		// With no items the parent's XML is used, and that output has no last_call. Example: node
		// n, last call 5 and two items give <subscriptions node='n' last_call='5'> followed by
		// both items and the closing tag.
		if (items == null || items.size() == 0) {
			return super.toXML();
		}
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName());
        if (getNode() != null) {
            buf.append(" node='").append(getNode()).append("'");
        }
        if (getLastCall() != null) {
        	buf.append(" last_call='").append(getLastCall()).append("'");
        }
        buf.append(">");
        
        for (ExtendedSubscription item : items) {
            buf.append(item.toXML());
        }

        buf.append("</").append(getElementName()).append(">");

        return buf.toString();
    }
	
	public SubscriptionsElement(String node, List<ExtendedSubscription> subscriptions, String lastCall) {
		super(PubSubElementType.SUBSCRIPTIONS, node);
		if (subscriptions != null) {
			this.items = subscriptions;
		}
		this.lastCall = lastCall;
	}
	
	public List<ExtendedSubscription> getItems() {
		return items;
	}
	
	public String getLastCall() {
		return lastCall;
	}
}
