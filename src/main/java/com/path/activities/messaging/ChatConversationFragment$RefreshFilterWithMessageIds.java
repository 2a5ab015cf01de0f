/*
 * Matches a message whose id equals any id given at construction, scanning linearly and stopping
 * at the first hit.
 */
package com.path.activities.messaging;

import com.path.server.path.model2.Message;

class ChatConversationFragment$RefreshFilterWithMessageIds implements ChatConversationFragment$RefreshFilter {
    String[] messageIds;

    public ChatConversationFragment$RefreshFilterWithMessageIds(String... messageIds) {
        this.messageIds = messageIds;
    }

    @Override
    public boolean matches(Message message) {
        // With no ids the loop never runs, so no message matches. A null entry never matches
        // because equals(null) is false.
        boolean match = false;
        for (String messageId : this.messageIds) {
            if (message.getId().equals(messageId)) {
                match = true;
                break;
            }
        }
        return match;
    }
}
