/*
 * Subscription that carries extra attributes (modified, settings_modified, node_created_type,
 * product_id and image_url) and writes them back out in its own XML. SubscriptionProvider fills
 * these fields from parsed attributes, and SubscriptionsElement writes each subscription through
 * toXML.
 */
package com.path.messaging.pubsub;

import org.jivesoftware.smackx.pubsub.Subscription;

public class ExtendedSubscription extends Subscription {
	private String modified;
	private String settingsModified;
	private String nodeCreatedType;
	private String productId;
	private String imageUrl;
	
	/**
	 * Gives the same string as toXML.
	 */
	public CharSequence asXml() {
        return this.toXML();
    }
	
	public ExtendedSubscription(String jid, String nodeId, String id, State state, boolean subscribeOptionsRequired) {
		super(jid, nodeId, id, state, subscribeOptionsRequired);
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getSettingsModified() {
		return settingsModified;
	}

	public void setSettingsModified(String settingsModified) {
		this.settingsModified = settingsModified;
	}

	public String getNodeCreatedType() {
		return nodeCreatedType;
	}

	public void setNodeCreatedType(String productType) {
		this.nodeCreatedType = productType;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<subscription");
        appendAttribute(buf, "jid", jid);
        if (getNode() != null) {
            appendAttribute(buf, "node", getNode());
        }
        if (id != null) {
            appendAttribute(buf, "subid", id);
        }
        if (state != null) {
            appendAttribute(buf, "subscription", state.toString());
        }
        if (modified != null) {
        	appendAttribute(buf, "modified", modified.toString());
        }
        if (settingsModified != null) {
        	appendAttribute(buf, "settings_modified", settingsModified.toString());
        }
        if (nodeCreatedType != null) {
        	appendAttribute(buf, "node_created_type", nodeCreatedType.toString());
        }
        if (productId != null) {
        	appendAttribute(buf, "product_id", productId.toString());
        }
        if (imageUrl != null) {
        	appendAttribute(buf, "image_url", imageUrl.toString());
        }
		buf.append("/>");
		return buf.toString();
	}
	
	/**
	 * The value is appended exactly as given between single quotes; because StringBuilder appends
	 * a null String as the text null, a null jid is written as jid='null'.
	 */
	private void appendAttribute(StringBuilder buf, String name, String value) {
		buf.append(" ");
		buf.append(name);
		buf.append("='");
		buf.append(value);
		buf.append("'");
	}
}
