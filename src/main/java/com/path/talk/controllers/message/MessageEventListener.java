/*
 * Lets MessageController2 hand off everything outside the XMPP service: pushed messages and
 * presence, storage of messages and conversation nodes, sync progress signals, and queuing of
 * ChatJob work. The controller also reads state back from it, such as whether a sync is running
 * and which conversation is visible.
 */
package com.path.talk.controllers.message;

import com.path.messagebase.pojo.AmbientPresencePacket;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.server.path.model2.Conversation;
import com.path.talk.jobs.messaging.ChatJob;

import java.util.ArrayList;
import java.util.List;

public interface MessageEventListener {
    void notifyConversationMessage(String conversationId, PathMessage message);

    void notifyAmbientPresence(AmbientPresencePacket ambientPresencePacket);

    void prepareVisibleFetch();

    void startConversationSync(String conversationId);

    void finishConversationSync(String conversationId);

    /**
     * The controller passes null for the last-updated string from getLastMessage, and the server's
     * last-updated string from history fetches.
     */
    void storeMessages(String nodeId, ArrayList<PathMessage> items, String newLastUpdateOnServerString);

    void storeConversationNodes(List<PathConversationNode> node);

    void storeConversationNode(PathConversationNode node);

    void recordOutgoingMessage(Conversation conversation, PathMessage message);

    void notifyConversationUpdated(Conversation conversation);

    void notifyAmbientPresenceBulk(List<AmbientPresencePacket> ambientPresencePackets);

    boolean isSyncInProgress();

    /**
     * The controller treats the result as a node id and null as no visible conversation.
     */
    String getVisibleConversationId();

    void onConnectCompleted();

    void onAllFetchesDone();

    void enqueueJob(ChatJob job);
}
