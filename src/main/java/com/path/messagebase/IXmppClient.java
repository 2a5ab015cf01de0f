/*
 * Declares the calls the app makes on an XMPP messaging client. These cover connecting with a
 * hash, user id and token, sending direct and conversation messages, pinging conversation nodes,
 * updating ambient presence, and reading conversations and messages. Failures surface as
 * ParcelableException, which can be written to a Parcel. The on... methods carry incoming traffic
 * and connection changes back to the caller.
 */
package com.path.messagebase;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IXmppClient {

    public void connect(String hash, String pathUserId, String path2Token) throws ParcelableException;
    boolean isConnected();
    boolean isLoggedIn();
    public void disconnect();
    public void sendNodeEntryPing(PathConversationNode node, boolean isEntering) throws ParcelableException;
    public void requestAllAmbientPresences() throws ParcelableException;
    public String send(PathConversationNode node, PathMessage message) throws ParcelableException;
    public void send(String jid, PathMessage message) throws ParcelableException;
    public void updateAmbientPresence(AmbientPresencePacket ambientPresencePacket) throws ParcelableException;
    public void createAndJoinNode(PathConversationNode node) throws ParcelableException;
    public PathConversationNode getConversation(String dataGroup) throws ParcelableException;
    public List<PathMessage> getMessages(String dataGroup, int queryType, String queryValue1, String queryValue2) throws ParcelableException;
    public List<PathConversationNode> getChangedConversations(Map<String, PathConversationNode> changedConversationToLastUpdateIdMap, boolean includeUnreadCounts) throws ParcelableException;
    public void setNodeSettings(String name, Map<String, String> settings) throws ParcelableException;
    public long ping(long timeout) throws ParcelableException;

    /**
     * These six callbacks match IXmppClientReceiver's one for one in name and parameter types, so
     * an implementation can forward each event to a receiver.
     */
    void onDirectMessage(PathMessage message);
    void onConversationMessage(String jid, PathMessage message);
    void onAmbientPresence(AmbientPresencePacket ambientPresencePacket);
    void onAmbientPresenceBulk(ArrayList<AmbientPresencePacket> ambientPresencePackets);
    void onReConnect();
    void onDisconnect();

    /**
     * Fetches messages for several conversations in one request and result, unlike getMessages,
     * which reads a single dataGroup.
     */
    MultiGetMessagesRequest.Result getMessagesForConversations(MultiGetMessagesRequest request) throws ParcelableException;
}
