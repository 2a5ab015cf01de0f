package com.path.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the daemon service's replies on the thread whose Looper it was created on.
 */
class MusicTrackingServiceClient$IncomingMessageHandler extends Handler {
    final MusicTrackingServiceClient client;

    MusicTrackingServiceClient$IncomingMessageHandler(MusicTrackingServiceClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // music data sent back by the daemon service
            case 2:
                Bundle data = msg.getData();
                client.handleMusicData(data);
                break;
            default:
                // Any other code goes to the default Handler, which ignores it.
                super.handleMessage(msg);
        }
    }
}
