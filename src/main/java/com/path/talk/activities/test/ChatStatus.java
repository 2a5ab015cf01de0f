package com.path.talk.activities.test;

import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageController2;

/**
 * Reads the chat connection state shown on the debug screen.
 */
final class ChatStatus {
    private ChatStatus() {
    }

    /**
     * True when the xmpp service is connected to the chat server.
     */
    static boolean isConnected() {
        MessageController2 xmppManager = MessageController.getInstance().getXmppManager();
        return xmppManager != null && xmppManager.isConnectedToServer();
    }

    /**
     * True when the chat session is logged in and no error was recorded.
     */
    static boolean isLoggedIn() {
        return MessageController.getInstance().getXmppManager() != null && MessageController.getInstance().isConnected();
    }

    static String describe() {
        return "chat connected: " + isConnected() + "\nchat logged in: " + isLoggedIn();
    }
}
