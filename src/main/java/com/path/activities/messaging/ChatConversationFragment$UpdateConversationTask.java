/*
 * Gathers display data for the conversation in the call step, then applies it to the fragment in
 * onSuccess. fetchConversation looks up the conversation. For a two-person chat it loads the other
 * participant's cover, their user and a hint formatted with their first name; otherwise it loads
 * the current user's cover. The results wait in fields until onConversationFetched sets the
 * adapter's other user, the background image, the input hint and the action bar title. Delivery
 * waits on isSafeToDraw, and errors are only logged.
 */
package com.path.activities.messaging;

import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;
import com.path.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.common.util.guava.Objects;

import java.util.List;

import roboguice.util.Ln;

class ChatConversationFragment$UpdateConversationTask extends SafeBackgroundTaskWithoutNetwork {
    /**
     * Set together by loadCover, and only when a cover exists. Both must be non-null for the
     * background to change.
     */
    private String coverJabberId;
    private String coverUrl;
    private String hintText;
    /**
     * Stays null when the other user is unknown, is a friend or has an outgoing request.
     */
    private User otherUser;
    final ChatConversationFragment fragment;

    public ChatConversationFragment$UpdateConversationTask(ChatConversationFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    public Conversation fetchConversation() throws InterruptedException {
        Conversation conversation = (Conversation) this.fragment.conversationModel.getConversation((long) this.fragment.conversationId);
        List<String> participantsJabberId = conversation != null ? conversation.getJabberIds() : null;
        // A missing conversation, a missing id list or any participant count other than two uses
        // the current user's cover; e.g. a three-person chat shows the user's own cover.
        if (participantsJabberId == null || participantsJabberId.size() != 2) {
            loadCover(this.fragment.myJabberId);
        } else {
            // Only the first participant other than the current user is used
            for (String jabberId : participantsJabberId) {
                if (!this.fragment.myJabberId.equals(jabberId)) {
                    loadCover(jabberId);
                    User user = this.fragment.userModel.getUser(jabberId);
                    if (user != null) {
                        if (!(user.isFriend() || user.isOutgoingRequest())) {
                            this.otherUser = user;
                        }
                        // The hint uses the first name whether or not the user is a friend.
                        this.hintText = this.fragment.getResources().getString(2131493692, new Object[]{user.getFirstName()});
                    }
                    break;
                }
            }
        }
        // Fallback hint when no user was found or the chat is not one-to-one.
        if (this.hintText == null) {
            this.hintText = this.fragment.getResources().getString(2131493693);
        }
        return conversation;
    }

    @Override
    protected final void onError(Throwable e) {
        Ln.e(e, "Unable to fetch conversation", new Object[0]);
    }

    private void loadCover(String jabberId) throws InterruptedException {
        Cover cover = this.fragment.coverModel.getCover(jabberId, true);
        // A null cover leaves the cover fields as they were.
        if (cover != null) {
            this.coverJabberId = jabberId;
            this.coverUrl = cover.getMediumUrl();
        }
    }

    @Override
    protected void onSuccess(Object result) {
        onConversationFetched((Conversation) result);
    }

    protected final void onConversationFetched(Conversation conversation) {
        // Passes null when no other user was chosen.
        this.fragment.messageAdapter.setOtherUser(this.otherUser);
        if (!(this.coverJabberId == null || this.coverUrl == null)) {
            this.fragment.backgroundParams.set(this.coverJabberId, this.coverUrl);
            this.fragment.updateBackgroundImage();
        }
        this.fragment.messageInput.setHint(this.hintText);
        String titleText = conversation != null ? conversation.getTitleText() : null;
        // The title is compared null-safely and reset only when it differs. A missing conversation
        // gives a null title.
        if (!Objects.equal(titleText, this.fragment.actionBarTitle)) {
            this.fragment.actionBarTitle = titleText;
            this.fragment.updateActionBarTitle();
        }
    }

    @Override
    protected boolean isSafeToDeliver() {
        return this.fragment.isSafeToDraw();
    }

    @Override
    public Object call() throws InterruptedException {
        return fetchConversation();
    }
}
