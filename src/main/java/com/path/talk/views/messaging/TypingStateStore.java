/*
 * Keeps one placeholder typing message per user, created on first lookup and held both in a
 * per-user map and in an insertion-ordered list. ChatAdapter asks it for the users and their
 * status when rebuilding row ids, and reads the list by index to render typing rows after the
 * cursor rows. isTyping creates the entry when it is missing, so asking about a new user adds a
 * row whose status starts as false.
 */
package com.path.talk.views.messaging;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.payloads.TypingPayload;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.RecordStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class TypingStateStore {
    private Conversation conversation;
    private final Map<String, Message> messagesByJabberId;
    private final int convId;
    private final List<Message> messages;

    public TypingStateStore(int convId) {
        this.convId = convId;
        messagesByJabberId = new HashMap<>();
        messages = new ArrayList<>();
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public boolean isTyping(String jabberId) {
        TypingPayload payload = (TypingPayload) getOrCreateTyping(jabberId).payload;
        return payload.getStatus();
    }

    public void removeAllTyping() {
        for (String jabberId : messagesByJabberId.keySet()) {
            removeTyping(jabberId);
        }
    }

    public boolean removeTyping(String jabberId) {
        return false;
    }

    public Set<String> getTypingJabberIds() {
        return messagesByJabberId.keySet();
    }

    /**
     * An index outside the list returns null instead of throwing.
     */
    public Message getMessage(int position) {
        try {
            return messages.get(position);
        } catch (Throwable t) {
            return null;
        }
    }

    public int size() {
        // Counts the list, which holds the same entries as the per-user map.
        return messages.size();
    }

    /**
     * Creates a message in this conversation with a random id, marked read and new, with a typing
     * payload whose status starts as false. Each user gets at most one entry, and it is added to
     * both collections at once so the map and the list stay in step.
     */
    Message getOrCreateTyping(String jabberId) {
        Message msg = messagesByJabberId.get(jabberId);
        if (msg == null) {
            msg = new Message();
            msg.id = UUID.randomUUID().toString();
            msg.fromJabberId = jabberId;
            msg.convId = (long) convId;
            msg.read = true;
            msg.setRecordStatus(RecordStatus.NEW);
            msg.extensionType = ExtensionType.TYPING;

            final TypingPayload payload = new TypingPayload();
            payload.setStatus(false);
            msg.payload = payload;
            msg.setTimestamp(new Date());
            messagesByJabberId.put(jabberId, msg);
            messages.add(msg);
        }
        return msg;
    }
}
