/*
 * Queries a conversation's unread messages along with the message ids from its last-message map,
 * then hands both to the fragment for display, tagged with the refresh reason. When nothing comes
 * back it may install the empty view, and it asks the message controller to fetch the
 * conversation's history. Results are delivered only while the fragment's screen is active, and
 * failures are ignored without logging.
 */
package com.path.talk.fragments;

import com.path.base.task.UserFragmentTask;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Message;
import com.path.talk.cache.ConversationModel;
import com.path.talk.cache.MessageCache;
import com.path.talk.controllers.message.MessageController;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.dao.query.LazyList;

import org.apache.commons.lang3.StringUtils;

class MessagesRefreshTask extends UserFragmentTask {
    final ChatConversationFragment fragment;

    private final ChatConversationFragment.RefreshReason reason;

    /**
     * Filled during loadMessages and handed by reference to showMessages; each key maps to the
     * message id of that key's last-message entry.
     */
    private final Map<String, String> lastMessageIds = new HashMap<>();

    MessagesRefreshTask(ChatConversationFragment fragment, ChatConversationFragment.RefreshReason reason) {
        super(fragment, null);
        this.fragment = fragment;
        this.reason = reason;
    }

    @Override
    public Object call() {
        return loadMessages();
    }

    @Override
    protected void onResult(Object res) {
        onMessagesLoaded((LazyList<Message>)res);
    }

    @Override
    protected void onFailure(Throwable e) {
    }

    protected void onMessagesLoaded(LazyList<Message> messables) {
        // A null list and an empty list are treated the same: no messages to show.
        if (messables == null || messables.size() == 0) {
            if (fragment.showEmptyState) {
                Conversation conversation = ConversationModel.getInstance().get(fragment.conversationId);
                // The empty view is installed only when showEmptyState is set and the conversation
                // has an empty product id. The history fetch below runs in every empty case.
                if (conversation != null && StringUtils.isEmpty(conversation.productId)) {
                    fragment.listView.setEmptyView(fragment.emptyChatMessageContainer);
                }
            } 
            MessageController.getInstance().fetchConversationHistory(fragment.conversationId);
        } else {
            fragment.showMessages(reason, messables, lastMessageIds);
        }
    }

    public LazyList<Message> loadMessages() {
        LazyList<Message> messables = MessageCache.getInstance().queryUnreadForConversation(fragment.conversationId);

        Conversation conversation = ConversationModel.getInstance().get(fragment.conversationId);
        // Skipped when the conversation is not in the model.
        if (conversation != null) {
            // Read in the same load step as the messages, so showMessages sees ids from the same
            // moment as the list.
            for (Map.Entry<String, Conversation.LastMessageEntry> entry : conversation.getLastMessageMap().entrySet()) {
                lastMessageIds.put(entry.getKey(), entry.getValue().getMessageId());
            }
        }

        return messables;
    }

    @Override
    protected boolean canDeliver() {
        return fragment.isScreenActive();
    }
}
