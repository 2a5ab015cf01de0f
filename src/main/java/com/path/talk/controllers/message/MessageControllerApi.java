/*
 * Declares the messaging operations a controller offers: connecting and disconnecting, resolving
 * conversations, reading and sending messages, changing per-conversation state, sending ambient
 * presence updates and shutting down. Most methods declare RemoteException and
 * ParcelableException, so callers must handle failures of the underlying remote call. Methods that
 * act on an existing conversation can also throw ConversationNotReadyException.
 */
package com.path.talk.controllers.message;

import android.os.RemoteException;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.extensions.presence.AmbientType;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.payloads.presence.AmbientPayload;
import com.path.messagebase.pojo.PathConversationNode;
import com.path.messagebase.pojo.PathMessage;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface MessageControllerApi {
    void    connect2()                                                          throws RemoteException, ParcelableException;

    long    getConversationId(long pathUserId)                                  throws RemoteException, ParcelableException;
    PathConversationNode    getConversationNode(String id)                      throws RemoteException, ParcelableException;
    /**
     * Returns the message paired with a boolean flag instead of a bare PathMessage.
     */
    MessageHolder       getLastMessage(Conversation conversation,
                                       String      fromMessageUid)              throws RemoteException, ParcelableException, ConversationNotReadyException;
    /**
     * The payloads are varargs, so a call may pass zero or more of them alongside the message.
     */
    Date                    sendPayloadMessage(Message message,
                                               PathPayload... payloads)         throws RemoteException, ParcelableException, ConversationNotReadyException;
    void    updateMessage(long counter,
                          PathMessage message)                                  throws RemoteException, ParcelableException, ConversationNotReadyException;
    void    markAsRead(Conversation conversation)                               throws RemoteException, ParcelableException;
    void    setConversationMuted(Conversation   conversation,
                                 boolean        muted)                          throws RemoteException, ParcelableException, ConversationNotReadyException;
    /**
     * Identifies the conversation by a local string id rather than a Conversation object.
     */
    void    updateDraft(String   localConversationId,
                        String   draft,
                        String   uid)                                           throws RemoteException, ParcelableException;
    /**
     * Settings are passed as plain string key/value pairs for the conversation with this id.
     */
    void    saveSettings(String conversationId,
                         Map<String, String> values)                            throws RemoteException, ParcelableException;
    /**
     * Bulk counterpart of deleteConversation, taking a list of conversations.
     */
    void    deleteConversations(List<Conversation> conversationList)            throws RemoteException, ParcelableException;
    void    deleteConversation(Conversation   conversation)                     throws RemoteException, ParcelableException;

    /**
     * Unlike most methods here, this declares only RemoteException, so callers need not handle
     * ParcelableException.
     */
    void    sendAmbientUpdate(Map<AmbientType, List<AmbientPayload>> payloads) throws RemoteException;

    void    disconnect2()                                                       throws RemoteException, ParcelableException;
    void    flush()                                                             throws RemoteException, ParcelableException;
    /**
     * Declares only RemoteException, not ParcelableException.
     */
    void    close()                                                             throws RemoteException;

    /**
     * Declares no checked exceptions, so callers need no try block.
     */
    void refresh();
}
