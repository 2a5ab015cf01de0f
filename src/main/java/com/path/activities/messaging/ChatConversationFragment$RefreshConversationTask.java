/*
 * Loads a conversation's messages and hands them to the fragment together with the reason for the
 * refresh. The call step runs fetchMessages, which also copies the conversation's last-message ids
 * into a map. onSuccess then passes the list and that map to refreshMessages, with delivery gated
 * by the fragment's isSafeToDraw. Errors are ignored.
 */
package com.path.activities.messaging;

import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;

import de.greenrobot.dao.query.LazyList;

import java.util.HashMap;
import java.util.Map;

class ChatConversationFragment$RefreshConversationTask extends SafeBackgroundTaskWithoutNetwork {
    /**
     * Filled in fetchMessages and read in handleMessages. It is never cleared, so it holds every
     * id this task instance has gathered.
     */
    private final Map<String, String> lastMessageIds = new HashMap<>();
    private final ChatConversationFragment$RefreshReason reason;
    final ChatConversationFragment fragment;

    public ChatConversationFragment$RefreshConversationTask(ChatConversationFragment fragment, ChatConversationFragment$RefreshReason reason) {
        super(fragment, null);
        this.fragment = fragment;
        this.reason = reason;
    }

    public LazyList<Message> fetchMessages() {
        LazyList<Message> list = this.fragment.messageModel.getMessages(this.fragment.conversationId);
        // Keeps the last-message id for each map key of the conversation, passed along with the
        // messages. Skipped when the conversation is not in the local model.
        Conversation conversation = (Conversation) this.fragment.conversationModel.getConversation((long) this.fragment.conversationId);
        if (conversation != null) {
            for (Map.Entry<String, Conversation.LastMessageEntry> entry : conversation.getLastMessageMap().entrySet()) {
                this.lastMessageIds.put(entry.getKey(), ((Conversation.LastMessageEntry) entry.getValue()).getMessageId());
            }
        }
        return list;
    }

    protected void handleMessages(LazyList<Message> messages) {
        // An empty conversation has its unread state cleared, and the refresh still runs with the
        // empty list.
        if (messages.size() == 0) {
            this.fragment.messageController.clearUnread(this.fragment.conversationId);
        }
        this.fragment.refreshMessages(this.reason, messages, this.lastMessageIds);
    }

    /**
     * Failures are dropped silently and the fragment is not refreshed.
     */
    @Override
    protected void onError(Throwable e) {
    }

    @Override
    protected void onSuccess(Object result) {
        handleMessages((LazyList) result);
    }

    @Override
    protected boolean isSafeToDeliver() {
        // Results reach the fragment only while it can draw.
        return this.fragment.isSafeToDraw();
    }

    @Override
    public Object call() {
        return fetchMessages();
    }
}
