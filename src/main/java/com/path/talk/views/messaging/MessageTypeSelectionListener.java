/*
 * Callback through which the dropdown reports the message type that was picked.
 */
package com.path.talk.views.messaging;

public interface MessageTypeSelectionListener {
    void onMessageTypeSelected(MessageTypeDropdown.MessageType type);
}
