/*
 * Loads a conversation in the task's call step and, for two-party chats, resolves the partner and
 * its avatar URL. It then applies the results to the fragment's adapter, input hint, avatar and
 * title. The result reaches onConversationLoaded through onResult only when canDeliver reports the
 * screen active; failures are only logged. avatarUrl and hintText are written in the load step and
 * read in the delivery step. Fragment fields such as chatPartner, partnerJid and isGroup are
 * written directly during loading.
 */
package com.path.talk.fragments;

import com.path.R;
import com.path.base.controllers.CoverController;
import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.common.util.guava.Objects;
import com.path.model.CoverModel;
import com.path.model.MessageableLookup;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Cover;
import com.path.talk.cache.ConversationModel;

import java.util.List;

class ConversationLoadTask extends UserFragmentTask {
    final ChatConversationFragment fragment;

    /**
     * Set only when a cached cover exists for the partner; otherwise it stays null and
     * setPartnerAvatar receives null.
     */
    private String avatarUrl;
    private String hintText;

    ConversationLoadTask(ChatConversationFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        return loadConversation();
    }

    @Override
    protected void onResult(Object res) {
        onConversationLoaded((Conversation)res);
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.error(e, "Unable to fetch conversation");
    }

    public Conversation loadConversation() {
        Conversation conversation = ConversationModel.getInstance().get(fragment.conversationId);
        List<String> jids = conversation != null ? conversation.getJabberIds() : null;
        // Exactly two jabber ids means a two-party chat, and the id not equal to selfJabberId is
        // the partner. Any other count, or a missing conversation, marks the fragment as a group.
        if (jids != null && jids.size() == 2) {
            for (String jid : jids) {
                // selfJabberId must be non-null here; if both ids equal it, no partner is set.
                if (!fragment.selfJabberId.equals(jid)) {
                    fragment.chatPartner = MessageableLookup.getInstance().resolve(jid);
                    updateChatPartner(jid);
                    loadAvatar(jid);
                    break;
                }
            }
        } else {
            fragment.isGroup = true;
        }

        if (hintText == null) hintText = fragment.getResources().getString(R.string.chat_input_hint_default);
        if (conversation != null) {
            conversation.cacheViewData();
        }
        return conversation;
    }

    protected final void onConversationLoaded(Conversation conversation) {
        fragment.adapter.setConversation(conversation);
        fragment.inputText.setHint(hintText);
        fragment.setPartnerAvatar(fragment.partnerJid, avatarUrl);
        String conversationTitle = conversation != null ? conversation.getTitleText() : null;
        // Menu, member count and title are refreshed only when the title text changed, counting
        // null-to-text and text-to-null as changes.
        if (!Objects.equal(conversationTitle, fragment.title)) {
            fragment.invalidateMenu();
            // For example, 3 messageables give a count of 4; a null conversation or null
            // messageable list gives 0.
            fragment.messageableCount = conversation != null && conversation.getMessageables() != null ? conversation.getMessageables().size() + 1 : 0;
            fragment.title = conversationTitle;
            fragment.updateTitle();
        }
    }

    @Override
    protected boolean canDeliver() {
        return fragment.isScreenActive();
    }

    private void loadAvatar(String jid) {
        Cover cover = CoverModel.getInstance().getCover(jid);
        // With no cached cover, a refresh is requested and avatarUrl stays null for this load.
        if (cover == null) {
            CoverController.getInstance().refreshCover(jid);
        } else {
            avatarUrl = cover.mediumUrl;
        }
    }

    private void updateChatPartner(String newPartnerJid) {
        if (fragment.partnerJid == null || !fragment.partnerJid.equals(newPartnerJid)) {
            fragment.partnerJid = newPartnerJid;
        }
    }
}
