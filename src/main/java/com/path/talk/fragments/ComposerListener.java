/*
 * Ends room-name editing. Submit and cancel both clear the fragment's editing flag and rebuild its
 * menu, and only submit saves the name.
 */
package com.path.talk.fragments;

import com.path.talk.controllers.message.MessageController;
import com.path.talk.views.RenameCallback;

class ComposerListener implements RenameCallback {
    final ChatConversationFragment fragment;

    ComposerListener(ChatConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(CharSequence text) {
        ChatConversationFragment c = this.fragment;
        c.editing = false;
        c.invalidateMenu();
        // The name is trimmed before saving, so an all-space entry is saved as an empty string.
        MessageController.getInstance().setRoomName(this.fragment.conversationId, text.toString().trim());
    }

    @Override
    public void onCancel() {
        // Cancelling hides the keyboard through the activity helper first, then leaves edit mode.
        ChatConversationFragment c = this.fragment;
        c.getBaseActivity().getHelper().hideKeyboard();
        c.editing = false;
        c.invalidateMenu();

    }
}
