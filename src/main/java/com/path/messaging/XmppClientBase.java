/*
 * Adapts an XmppMessenger to the IXmppClient interface and also receives its events. Each outgoing
 * method delegates to the messenger and converts Smack's checked failures into ParcelableException
 * through XmppExceptionHelper. The constructor passes this object to the messenger three times as
 * listener arguments, so incoming payloads, ambient presences and connection changes come back
 * here. Those are turned into PathMessage and AmbientPresencePacket values and handed to hooks
 * such as onConversationMessage, onDirectMessage, onAmbientPresence, onAmbientPresenceBulk,
 * onDisconnect and onReConnect, which this class leaves to subclasses.
 */
package com.path.messaging;

import android.content.Context;

import com.path.common.util.bugs.ErrorReporting;
import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.XmppExceptionHelper;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.messaging.extensions.AmbientPresenceExtension;
import com.path.messaging.interceptors.AmbientPresenceListener;
import com.path.messaging.interceptors.PathPayload;
import com.path.messaging.interceptors.PayloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Stanza;

public abstract class XmppClientBase implements IXmppClient, AmbientPresenceListener,
        PayloadListener, ConnectionListener {
    /**
     * Created once in the constructor; every call and callback goes through this single instance.
     */
    private XmppMessenger messenger;

    /**
     * The messenger is built eagerly, so it exists before any IXmppClient method can be called;
     * the flag, server name and port are passed through unchanged.
     */
    public XmppClientBase(Context context, boolean authenticateEveryTime, String serverName, int port) {
        messenger = new XmppMessenger(context, this, this, this, authenticateEveryTime, serverName, port);
    }

    @Override
    public List<PathConversationNode> getChangedConversations(Map<String, PathConversationNode> existingConversations, boolean lastLoggedIn)
            throws ParcelableException {
        // Only XMPPException and NotConnectedException are converted; unchecked exceptions pass
        // through as they are.
        try {
            return messenger.getChangedConversationsFromSubscribedNodes(existingConversations, lastLoggedIn);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public PathConversationNode getConversation(String nodeId) throws ParcelableException {
        // NoResponseException is also caught here, which Java allows only because
        // getConversationNode declares it; send, createAndJoinNode and this method are the ones
        // that convert it.
        try {
            return messenger.getConversationNode(nodeId);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NoResponseException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public String send(PathConversationNode conversation, PathMessage message) throws ParcelableException {
        try {
            // Only the node id is used from the conversation. The returned String is what
            // SendMessageCall.Response parses into a sent timestamp.
            return messenger.sendPacketToNodeSync(conversation.getNodeId(), message);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NoResponseException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public void send(String userId, PathMessage message) throws ParcelableException{
        try {
            messenger.sendMessageToUserSync(userId, message);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public void sendNodeEntryPing(PathConversationNode node, boolean entry) throws ParcelableException {
        try {
            // Only the node's id is passed on; the entry flag goes through unchanged.
            messenger.sendNodeEntryPing(node.getNodeId(), entry);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public void updateAmbientPresence(AmbientPresencePacket ambientPresencePacket) throws ParcelableException {
        try {
            messenger.sendAmbientPresenceSync(ambientPresencePacket);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public void requestAllAmbientPresences() throws ParcelableException {
        try {
            messenger.queryAmbientPresenceSync();
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public void connect(String user, String token, String resource) throws ParcelableException {
        // Unlike the other methods, connect catches Throwable, so any failure, including runtime
        // errors, reaches the caller as a ParcelableException.
        try {
            messenger.connect(user, token, resource);
        } catch (Throwable e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public boolean isConnected() {
        return messenger.isConnected();
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in is reported as the messenger's authenticated state; neither this nor
        // isConnected can throw a converted exception.
        return messenger.isAuthenticated();
    }

    @Override
    public List<PathMessage> getMessages(String targetNode, int count, String lowerBound, String upperBound) throws ParcelableException {
        try {
            // count and both bounds are passed unchanged; any range checks happen in the
            // messenger.
            return messenger.getMessages(targetNode, count, lowerBound, upperBound);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public MultiGetMessagesRequest.Result getMessagesForConversations(MultiGetMessagesRequest request) throws ParcelableException{
        try {
            return messenger.getMessagesForConversations(request);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public void disconnect() {
        try {
            // A NotConnectedException is swallowed, so disconnecting when the connection is
            // already down is silent. Other exceptions are not caught.
            messenger.disconnect();
        } catch (SmackException.NotConnectedException e) {
            // ignored when disconnecting
        }
    }

    @Override
    public void onPayload(Stanza packet, PathPayload payload) {
        // A payload with a node is treated as a conversation message keyed by its item id; without
        // one, it is a direct message keyed by its sender. For example, a payload whose node is
        // null always reaches onDirectMessage, whatever its item id.
        if(payload.getNode() != null) {
            onConversationMessage(payload.getNode(), payload.getExtension().toPathMessage(payload.getItemId(), payload.getFlag()));
        } else {
            onDirectMessage(payload.getExtension().toPathMessage(payload.getSender(), payload.getFlag()));
        }
    }

    @Override
    public void onAmbientPresence(Stanza presence, AmbientPresenceExtension extension) {
        // The enclosing stanza's from address identifies the single presence.
        onAmbientPresence(extension.toAmbientPresencePacket(presence.getFrom()));
    }

    @Override
    public void onAmbientPresences(Stanza presence, List<AmbientPresenceExtension> extensions) {

        // An empty extensions list still produces one onAmbientPresenceBulk call, with an empty
        // list.
        ArrayList<AmbientPresencePacket> packets = new ArrayList<>();
        for(AmbientPresenceExtension extension : extensions) {
            // Each extension's own from address is used, not the enclosing stanza's, so entries in
            // one bulk stanza can carry different senders.
            packets.add(extension.toAmbientPresencePacket(extension.getFrom()));
        }
        onAmbientPresenceBulk(packets);
    }

    // connection closed
    @Override
    public void connectionClosed() {
        // A normal close goes to onDisconnect without being reported.
        onDisconnect();
    }

    // connection closed on error
    @Override
    public void connectionClosedOnError(Exception e) {
        // An error close is reported first and then follows the same onDisconnect path as a normal
        // close.
        ErrorReporting.report("Connection error", e);
        onDisconnect();
    }

    // reconnection succeeded
    @Override
    public void reconnectionSuccessful() {
        onReConnect();
    }

    @Override
    public void reconnectingIn(int i) {

    }

    @Override
    public void reconnectionFailed(Exception e) {

    }

    @Override
    public void createAndJoinNode(PathConversationNode node) throws ParcelableException {
        try {
            // The whole node object is passed, unlike send, which passes only its id;
            // NoResponseException is converted here too.
            messenger.createNode(node);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NoResponseException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public void setNodeSettings(String nodeId, Map<String, String> settingsMap) throws ParcelableException {
        try {
            // The settings map is passed by reference and is not copied here.
            messenger.setNodeSettings(nodeId, settingsMap);
        } catch (XMPPException e) {
            throw XmppExceptionHelper.convert(e);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }

    @Override
    public long ping(long timeout) throws ParcelableException {
        try {
            // Only NotConnectedException is converted; the returned long becomes
            // PingCall.Response's response time.
            return messenger.ping(timeout);
        } catch (SmackException.NotConnectedException e) {
            throw XmppExceptionHelper.convert(e);
        }
    }
}
