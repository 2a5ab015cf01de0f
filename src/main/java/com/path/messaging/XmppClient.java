/*
 * Adapts an XmppMessenger to the IXmppClient interface and turns connection and payload events
 * into subclass hooks. Each request delegates to the messenger and rethrows any XMPPException as a
 * ParcelableException built by XmppExceptionHelper from the exception's message. This object is
 * handed to the messenger as a payload and connection listener. Incoming payloads arrive through
 * onPaylaod, and connection events through the ConnectionListener methods. These feed
 * onConversationMessage, onDirectMessage, onDisconnect and onReConnect, which a subclass such as
 * SimpleXmppClient supplies.
 */
package com.path.messaging;

import android.content.Context;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.XmppExceptionHelper;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.messaging.interceptors.PathPacketListener;
import com.path.messaging.interceptors.PayloadListener;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;

public abstract class XmppClient implements PayloadListener, ConnectionListener, IXmppClient {

    /**
     * The single messenger created in the constructor; every request and status query below
     * delegates to it.
     */
    private XmppMessenger xmpp;

    public XmppClient(Context context, boolean debug) throws Throwable {
        // This object is passed twice because it implements both PayloadListener and
        // ConnectionListener, whose methods below feed the subclass hooks.
        this.xmpp = new XmppMessenger(context, this, this, false);
    }

    @Override
    public List<PathConversationNode> getConversations() throws ParcelableException {
        try {
            return xmpp.getSubscribedNodes();
        } catch (XMPPException xmppe) {
            // Only the message text reaches convert, so the thrown ParcelableException carries
            // neither the original exception type nor its cause.
            throw XmppExceptionHelper.convert(xmppe.getMessage());
        }
    }

    @Override
    public PathConversationNode getConversation(String nodeId) throws ParcelableException {
        try {
            return xmpp.getConversationNode(nodeId);
        } catch (XMPPException xmppe) {
            throw XmppExceptionHelper.convert(xmppe.getMessage());
        }
    }

    @Override
    public String send(PathConversationNode node, PathMessage pathMessage) throws
            ParcelableException {
        try {
            // Reads the node's id before sending, so node must be non-null; the returned string is
            // whatever the messenger's synchronous send reports.
            return xmpp.sendPacketToNodeSync(node.getNodeId(), pathMessage);
        } catch (XMPPException xmppe) {
            throw XmppExceptionHelper.convert(xmppe.getMessage());
        }
    }

    @Override
    public void send(String jid, PathMessage pathMessage) throws ParcelableException {
        try {
            xmpp.sendMessageToUserSync(jid, pathMessage);
        } catch (XMPPException xmppe) {
            throw XmppExceptionHelper.convert(xmppe.getMessage());
        }
    }

    @Override
    public void connect(String username, String password, String resource) throws
            ParcelableException {
        try {
            xmpp.connect(username, password, resource);
        } catch (Throwable e) {
            throw XmppExceptionHelper.convert(e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        return xmpp.isConnected();
    }

    @Override
    public boolean isLoggedIn() {
        // Logged-in status comes from the messenger's authentication flag and is reported
        // separately from isConnected.
        return xmpp.isAuthenticated();
    }

    @Override
    public List<PathMessage> getMessages(String nodeId, int limit, Long duration, Long maxId) throws
            ParcelableException {
        try {
            // limit, duration and maxId pass through unchanged; duration and maxId are boxed
            // Longs, so callers may pass null.
            return xmpp.getMessages(nodeId, limit, duration, maxId);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e.getMessage());
        }
    }

    @Override
    public void disconnect() {
        xmpp.disconnect();
    }

    @Override
    public void onPaylaod(Packet packet, PathPacketListener.PathExtensionWithAddress pwa) {
        // A payload with a node id is a conversation message keyed by that node and uses the item
        // id as its message id; without one, it is a direct message and uses the packet's message
        // id. The delayed flag is copied in both cases.
        if (pwa.getNodeId() != null) {
            onConversationMessage(pwa.getNodeId(), pwa.getPathExtension().toPathMessage(pwa
                    .getItemId(), pwa
                    .getDelayed()));
        } else {
            onDirectMessage(pwa.getPathExtension().toPathMessage(pwa.getMessageId(), pwa
                    .getDelayed()));
        }
    }

    @Override
    public void connectionClosed() {
        // A normal close and a close on error both map to the same onDisconnect hook.
        onDisconnect();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        // The exception is dropped; the subclass cannot tell an error close from a normal one.
        onDisconnect();
    }

    /**
     * Reconnection countdowns are ignored; only a successful reconnection reaches a hook.
     */
    @Override
    public void reconnectingIn(int seconds) {

    }

    @Override
    public void reconnectionSuccessful() {
        onReConnect();
    }

    /**
     * A failed reconnection produces no callback here.
     */
    @Override
    public void reconnectionFailed(Exception e) {

    }

    public void createAndJoinNode(PathConversationNode pathConversationNode) throws
            ParcelableException {
        try {
            // Failures surface as ParcelableException, the same way as in the interface methods.
            xmpp.createNode(pathConversationNode);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e.getMessage());
        }
    }

    public void setNodeSettings(String nodeId, Map<String, String> settingsMap) throws
            ParcelableException {
        try {
            xmpp.setNodeSettings(nodeId, settingsMap);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e.getMessage());
        }
    }

    public long ping(long timeOut) throws ParcelableException {
        // Nothing is caught here, so whatever the messenger's ping throws propagates unchanged.
        return xmpp.ping(timeOut);
    }
}
