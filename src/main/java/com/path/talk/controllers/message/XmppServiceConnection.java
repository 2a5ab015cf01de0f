/*
 * Receives Android's bind callbacks for the remote XMPP service and writes the outcome straight
 * into the controller's fields, which awaitXmppService polls.
 */
package com.path.talk.controllers.message;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.path.common.util.Logger;
import com.path.messageservice.IXmppService;

class XmppServiceConnection implements ServiceConnection {
    final MessageController2 controller;
    XmppServiceConnection(MessageController2 controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder boundService) {
        // Setting the binder proxy ends the polling loop in awaitXmppService.
        controller.xmppService = IXmppService.Stub.asInterface(boundService);
        Logger.debug("connected to remote xmpp service");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        Logger.warn("Service has unexpectedly disconnected %s", className);
        // Clearing both fields lets the next awaitXmppService call start a fresh bind at once
        // instead of waiting out the backoff.
        controller.xmppService = null;
        controller.connectInProgress.set(false);
    }
}
