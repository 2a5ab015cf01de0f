/*
 * Receives Android's bind callbacks for the remote XMPP service: on connect it wraps the binder as
 * an IXmppService in the owning client, where waiting callers poll for it, and on disconnect it
 * clears that reference.
 */
package com.path.controllers.message;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.path.messageservice.IXmppService;

import roboguice.util.Ln;

class XmppServiceClient$1 implements ServiceConnection {
    final XmppServiceClient client;

    XmppServiceClient$1(XmppServiceClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.client.xmppService = IXmppService.Stub.asInterface(service);
        Ln.d("connected to remote xmpp service");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Ln.e("Service has unexpectedly disconnected");
        this.client.xmppService = null;
        // Clearing the flag lets the client's next call issue a fresh bind.
        this.client.connecting.set(false);
    }
}
