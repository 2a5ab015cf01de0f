/*
 * Matches messages whose id is in a fixed set, serving as a refresh filter; the varargs array is
 * stored as passed.
 */
package com.path.talk.fragments;

import com.path.server.path.model2.Message;

class MessageIdFilter implements MessageRefreshFilter {
    String[] messageIds;

    public MessageIdFilter(String... messageIds) {
        this.messageIds = messageIds;
    }

    @Override
    public boolean shouldRefresh(Message message) {
        // Linear scan. An empty array matches nothing, and message.id must be non-null.
        for (String messageId : messageIds) {
            if (message.id.equals(messageId)) return true;
        }
        return false;
    }
}
