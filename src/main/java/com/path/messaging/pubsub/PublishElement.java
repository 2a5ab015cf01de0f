/*
 * Publish extension that holds one SentItem, set by PublishProvider; toXML returns whatever
 * innerXml returns.
 */
package com.path.messaging.pubsub;

public class PublishElement implements org.jivesoftware.smack.packet.ExtensionElement {
	private SentItem item;

	@Override
	public String getElementName() {
		return "publish";
	}

	@Override
	public String getNamespace() {
		return "http://jabber.org/protocol/pubsub";
	}
	
	public CharSequence toXML() {
		return this.innerXml();
	}
	
	public String innerXml() {
		return null;
	}
	
	public void setItem(SentItem item) {
		this.item = item;
	}
	
	public SentItem getItem() {
		return this.item;
	}
}
