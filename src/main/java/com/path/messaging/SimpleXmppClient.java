/*
 * Passes the XMPP client's callbacks on to an injected receiver. Each conversation message, direct
 * message, reconnect and disconnect event is logged and then forwarded to the receiver unchanged.
 */
package com.path.messaging;

import android.content.Context;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.IXmppClientReceiver;
import com.path.messagebase.pojo.PathMessage;
import com.path.common.util.Ln;

public class SimpleXmppClient extends XmppClient implements IXmppClient {
    private final static String TAG = "TAG";
    /**
     * Set once in the constructor and dereferenced by every callback, so a null receiver fails on
     * the first event.
     */
    private IXmppClientReceiver receiver;

    public SimpleXmppClient(Context context, IXmppClientReceiver receiver, Boolean debug) throws Throwable {
        super(context, debug);
        this.receiver = receiver;
    }

    @Override
    public void onConversationMessage(String from, PathMessage message) {
        Ln.d("on conversation message");
        receiver.onConversationMessage(from, message);
    }

    @Override
    public void onDirectMessage(PathMessage message) {
        Ln.d("on direct message");
        receiver.onDirectMessage(message);
    }

    @Override
    public void onReConnect() {
        Ln.d("onReconnect");
        receiver.onReConnect();
    }

    @Override
    public void onDisconnect() {
        Ln.d("onDisconnect");
        receiver.onDisconnect();
    }
}
