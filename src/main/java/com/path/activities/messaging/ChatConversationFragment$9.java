/*
 * Tracks focus on the message input. Gaining focus hides the sticker keyboard and reports the
 * input as focused to the message controller, and losing focus reports it unfocused.
 */
package com.path.activities.messaging;

import android.view.View;

class ChatConversationFragment$9 implements View.OnFocusChangeListener {
    final ChatConversationFragment fragment;

    ChatConversationFragment$9(ChatConversationFragment chatConversationFragment) {
        this.fragment = chatConversationFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this.fragment.isStickerKeyboardShowing()) {
                // Set to 10 only when the sticker keyboard was showing, and before it is hidden.
                this.fragment.pendingRequestCount = 10;
            }
            this.fragment.hideStickerKeyboard();
            this.fragment.messageController.setInputFocused(this.fragment.conversationId, true);
            return;
        }
        this.fragment.messageController.setInputFocused(this.fragment.conversationId, false);
    }
}
