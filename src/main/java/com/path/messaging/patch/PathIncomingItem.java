/*
 * Pubsub Item that also holds an optional "sent" string; the value stays null unless it is passed
 * to the three-argument constructor or to setSent.
 */
package com.path.messaging.patch;

import org.jivesoftware.smackx.pubsub.Item;

public class PathIncomingItem extends Item {
    private String sent;
    public PathIncomingItem() {
        super();
    }
    public PathIncomingItem(String id) {
        super(id);
    }
    public PathIncomingItem(String id, String nodeId) {
        super(id, nodeId);
    }
    public PathIncomingItem(String id, String nodeId, String sent) {
        super(id, nodeId);
        this.sent = sent;
    }

    public String getSent() {
        return sent;
    }

    public void setSent(String sent) {
        this.sent = sent;
    }
}
