/*
 * Pubsub Subscription that also holds a lastModified date. The constructors pass their arguments
 * straight to Smack's Subscription, and the date stays null until setLastModified is called.
 */
package com.path.messaging.patch;

import java.util.Date;

import org.jivesoftware.smackx.pubsub.Subscription;

public class PathSubscription extends Subscription {
    private Date lastModified;
    public PathSubscription(String jid) {
        super(jid);
    }

    public PathSubscription(String jid, String nodeId) {
        super(jid, nodeId);
    }

    public PathSubscription(String subscriptionJid, String nodeId, String subscriptionID, State state) {
        super(subscriptionJid, nodeId, subscriptionID, state);
    }

    public PathSubscription(String subscriptionJid, String nodeId, String subscriptionID, State state, boolean configRequired) {
        super(subscriptionJid, nodeId, subscriptionID, state, configRequired);
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
