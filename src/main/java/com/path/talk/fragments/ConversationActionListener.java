/*
 * Turns swipe gestures on a conversation row into message actions and refreshes the list once a
 * swipe settles. onSwipeAction maps each action to a MessageController send for the conversation's
 * id. onSwipeReset works with ConversationsLoadTask through the fragment's shared hasLoaded flag,
 * which that task sets when new data arrives while a row is being swiped.
 */
package com.path.talk.fragments;

import com.path.base.util.TransitionHelper;
import com.path.server.path.model2.Conversation;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.views.SwipeCallback;
import com.path.talk.views.messaging.ConversationsBackgroundContainer;

class ConversationActionListener implements SwipeCallback {

    final ConversationListFragment fragment;

    ConversationActionListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeAction(Conversation conversation, ConversationsBackgroundContainer.Action action) {
        MessageController messageController = MessageController.getInstance();
        // Actions not matched by these cases send nothing.
        switch (action) {
            case HAI:
                messageController.sendHai(conversation.id);
                break;
            case NUDGE:
                messageController.sendNudge(conversation.id);
                break;
            case CALL:
                messageController.sendCallMe(fragment.getBaseActivity(), conversation.id);
                break;
        }
    }

    @Override
    public void onSwipeReset() {
        // A load that finished during the swipe skipped notifyDataSetChanged, so the refresh is
        // replayed here with a layout animation; the flag is then cleared so the next reset does
        // no extra work.
        if (fragment.hasLoaded) {
            TransitionHelper.animateLayoutChange(fragment.listView);
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.hasLoaded = false;
    }
}
