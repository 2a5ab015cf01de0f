/*
 * Dispatches messages sent to DaemonService by their what code: 1 passes the whole message to
 * dispatchPhotoMessage, 2 replies with music info to the sender's replyTo messenger, and 3 stores
 * the music info carried in the message's data bundle.
 */
package com.path.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DaemonServiceHandler extends Handler {

    final DaemonService service;

    DaemonServiceHandler(DaemonService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message incomingMessage) {
        switch (incomingMessage.what) {
            case 2:
                service.replyWithMusicInfo(incomingMessage.replyTo);
                break;
            case 3:
                Bundle bundle = incomingMessage.getData();
                service.setMusicInfo(bundle);
                break;
            case 1:
                service.dispatchPhotoMessage(incomingMessage);
                break;
            // Any other code goes to Handler's default handling.
            default:
                super.handleMessage(incomingMessage);
        }
    }
}
