package com.path.controllers.message;

import com.path.jobs.messaging.ChatJob;
import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.server.path.model2.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Callbacks through which XmppServiceClient hands messages, conversation nodes and jobs to the
 * messaging layer.
 */
public interface XmppServiceClient$Listener {
    void onConversationMessage(String conversationId, PathMessage message);

    /**
     * Takes an ArrayList, so the client copies other list types before calling it.
     */
    void onConversationMessages(String nodeId, ArrayList<PathMessage> messages);

    void onConnected();

    String getVisibleConversationId();

    /**
     * Brackets the direct fetch of the on-screen conversation; endVisibleFetch is skipped if that
     * fetch throws.
     */
    void beginVisibleFetch(String conversationId);

    void endVisibleFetch(String conversationId);

    void onMessagesFetched(Conversation conversation);

    void addJob(ChatJob job);

    /**
     * Accepts null when no conversation applies.
     */
    MetadataPayload buildMetadataPayload(@Nullable Conversation conversation);

    void storeConversationNodes(List<PathConversationNode> nodes);

    void storeConversationNode(PathConversationNode node);

    void onMessage(PathMessage message);

    void updateLastReceivedTimestamp(Conversation conversation, Date timestamp);

    /**
     * True makes connect() reconnect even when the current session is connected and logged in.
     */
    boolean isForceReconnect();
}
