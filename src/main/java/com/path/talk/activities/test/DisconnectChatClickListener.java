package com.path.talk.activities.test;

import android.view.View;

import com.path.base.dialog.ToastHelper;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.controllers.message.MessageController2;

/**
 * Drops the chat connection of the xmpp service, so the reconnect logic can be watched.
 */
class DisconnectChatClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DisconnectChatClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MessageController2 xmppManager = MessageController.getInstance().getXmppManager();
        // Null until the controller has created its xmpp manager.
        if (xmppManager == null) {
            ToastHelper.showText("chat is not started");
            return;
        }
        // refresh() asks the xmpp service to disconnect.
        xmppManager.refresh();
        ToastHelper.showText("chat disconnected");
    }
}
