/*
 * Sets the contract for a message sync backend: connecting to a conversation with a socket URL and
 * user token, and reading, creating and configuring conversations. It also covers the message API
 * for loading history, sending messages and message updates, pinging, and fetching new messages.
 * Remote failures surface as RemoteException or ParcelableException. Only the message send and
 * history calls also declare ConversationNotReadyException. LoadHistoryResponse is the single
 * result type the contract defines itself.
 */
package com.path.controllers.message;

import android.os.RemoteException;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;

import java.util.Date;
import java.util.Map;

public interface SyncInterface {
    void connect(String conversationId, String socketUrl, String userToken) throws RemoteException, ParcelableException;
    void disconnect();

    PathConversationNode getConversation(String conversationId) throws RemoteException, ParcelableException;

    void createConversationIfMissing(Conversation conversation) throws RemoteException, ParcelableException;
    void setConversationSettings(String conversationId, Map<String, String> conversationSettings) throws RemoteException, ParcelableException;

    //message api
    static class LoadHistoryResponse {
        private PathMessage message;
        private boolean hasMore;

        public LoadHistoryResponse(PathMessage msg, boolean hasMore) {
            this.message = msg;
            this.hasMore = hasMore;
        }

        public boolean hasMore() {
            return hasMore;
        }

        public PathMessage getMessage() {
            return message;
        }
    }

    /**
     * Called with a conversation and a beforeTime bound, and returns one LoadHistoryResponse per
     * call.
     */
    LoadHistoryResponse loadHistory(Conversation conversation, Date beforeTime) throws RemoteException, ConversationNotReadyException, ParcelableException;
    Date sendMessage(Message message) throws RemoteException, ConversationNotReadyException, ParcelableException;
    void sendPathMessageUpdate(long updateTime, PathMessage pathMessage) throws RemoteException, ConversationNotReadyException, ParcelableException;
    long ping(long data) throws RemoteException, ParcelableException;
    void ensureConversations();
    void fetchNewMessageForConversations() throws RemoteException, ParcelableException;
    void fetchNewMessagesForConversation(Conversation conversation) throws RemoteException, ParcelableException;
}
