/*
 * A concrete client that relays each hook from XmppClientBase to an IXmppClientReceiver and logs a
 * debug line before each relay. Smack's connected and authenticated events are only logged and are
 * not relayed to the receiver. It adds no state beyond the receiver, so all connection handling
 * stays in the base class.
 */
package com.path.messaging;

import android.content.Context;

import com.path.common.util.Logger;
import com.path.messagebase.IXmppClient;
import com.path.messagebase.IXmppClientReceiver;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.PathMessage;

import java.util.ArrayList;

import org.jivesoftware.smack.XMPPConnection;

public class XmppClientForwarder extends XmppClientBase implements IXmppClient {
    /**
     * Every relay calls this without a null check, so a null receiver makes each hook throw
     * NullPointerException.
     */
    private IXmppClientReceiver receiver;
    /**
     * The Boolean is auto-unboxed for the base constructor's boolean parameter, so passing null
     * throws NullPointerException. target and timeouts fill the base's serverName and port
     * parameters.
     */
    public XmppClientForwarder(Context context, IXmppClientReceiver receiver, Boolean authenticateEverytime, String target, int timeouts) {
        super(context,authenticateEverytime, target, timeouts);
        this.receiver = receiver;
    }

    @Override
    public void onConversationMessage(String node, PathMessage message) {
        Logger.debug("on conversation message");
        receiver.onConversationMessage(node, message);
    }

    @Override
    public void onDirectMessage(PathMessage message) {
        Logger.debug("on direct message");
        receiver.onDirectMessage(message);
    }

    @Override
    public void onReConnect() {
        Logger.debug("onReconnect");
        receiver.onReConnect();
    }

    @Override
    public void onDisconnect() {
        Logger.debug("onDisconnect");
        receiver.onDisconnect();
    }

    @Override
    public void onAmbientPresence(AmbientPresencePacket packet) {
        Logger.debug("onAmbientPresence");
        receiver.onAmbientPresence(packet);
    }

    @Override
    public void onAmbientPresenceBulk(ArrayList<AmbientPresencePacket> packets) {
        Logger.debug("onAmbientPresenceBulk");
        // The list is passed by reference to the receiver without copying.
        receiver.onAmbientPresenceBulk(packets);
    }

    // connection established
    @Override
    public void connected(XMPPConnection xmppConnection) {
        // Not forwarded, so the receiver learns about connectivity only through onDisconnect and
        // onReConnect.
        Logger.debug("connected");
    }

    // connection authenticated
    @Override
    public void authenticated(XMPPConnection xmppConnection, boolean reused) {
        // The reused flag is ignored, so fresh and resumed logins look the same here.
        Logger.debug("authenticated");
    }
}
