/*
 * Binds one chat row from its message, the two messages before it and the next one.
 */
package com.path.talk.views.messaging;

import com.path.server.path.model2.Message;

public interface MessageCellRenderer {
    public void bindMessage(Message message, Message prevPrevMsg, Message prevMsg, Message nextMsg);
}
