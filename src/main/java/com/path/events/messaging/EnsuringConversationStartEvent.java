/*
 * Carries only a node id string, stored as given and returned as is.
 */
package com.path.events.messaging;

public class EnsuringConversationStartEvent {
    String nodeId;

    public EnsuringConversationStartEvent(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }
}
