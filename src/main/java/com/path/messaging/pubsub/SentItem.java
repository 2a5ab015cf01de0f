/*
 * Item that also records the sent attribute; ItemProvider creates one for an item element that has
 * no content.
 */
package com.path.messaging.pubsub;

import org.jivesoftware.smackx.pubsub.Item;

public class SentItem extends Item {
	private String sent;
	
	public SentItem() {}
	
	public SentItem(String id, String node, String sent) {
		super(id, node);
		
		this.sent = sent;
	}
	
	public String getSent() {
		return sent;
	}
}
