/*
 * Maps a message's local id back to that message's on-screen view so the overlay can find it when
 * it hides. Only the list's currently attached children are searched, each child index being
 * turned into an adapter position by subtracting the header views.
 */
package com.path.activities.messaging;

import android.view.View;

import com.path.server.path.model2.Message;
import com.path.base.views.OverlayView;

class ChatConversationFragment$6 implements OverlayView.OnHideOverlayViewListener {
    final ChatConversationFragment fragment;

    ChatConversationFragment$6(ChatConversationFragment chatConversationFragment) {
        this.fragment = chatConversationFragment;
    }

    @Override
    public View findMessageView(String localId) {
        if (this.fragment.messageList != null) {
            for (int i = 0; i < this.fragment.messageList.getChildCount(); i++) {
                // Child i sits at adapter position firstVisible - headers + i. With 1 header and
                // firstVisible 0, child 0 is the header at position -1 and is skipped.
                if (this.fragment.messageList.getFirstVisiblePosition() - this.fragment.messageList.getHeaderViewsCount() + i >= 0) {
                    Message message = this.fragment.messageAdapter.getMessage((this.fragment.messageList.getFirstVisiblePosition() - this.fragment.messageList.getHeaderViewsCount()) + i);
                    if (message != null && message.getId().equals(localId)) {
                        return this.fragment.messageList.getChildAt(i).findViewById(2131165342);
                    }
                }
            }
        }
        // Null when there is no list or the message is not among the attached children.
        return null;
    }
}
