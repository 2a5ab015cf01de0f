/*
 * Holds the chat input's flags for text, recording, attachment and disabled, and turns them into
 * the enabled state, visibility, colours and icons of the fragment's input widgets. The setters
 * return this so callers can chain them and end with updateViews; nothing reaches the views until
 * updateViews or updateIcon runs. Clicks on the input button either move the fragment to the
 * DISABLED recording state while recording, or else drop the attachment and disable input.
 */
package com.path.activities.messaging;

import android.content.res.Resources;
import android.view.View;

import com.path.MyApplication;
import com.path.util.ViewUtils;

class ChatConversationFragment$InputStates implements View.OnClickListener {
    private boolean disabled;
    private boolean hasAttachment;
    private boolean hasText;
    private final Resources resources;
    private boolean recording;
    final ChatConversationFragment fragment;

    ChatConversationFragment$InputStates(ChatConversationFragment chatConversationFragment) {
        this.fragment = chatConversationFragment;
        this.resources = MyApplication.getInstance().getApplicationContext().getResources();
    }

    public ChatConversationFragment$InputStates setHasText(boolean hasText) {
        this.hasText = hasText;
        return this;
    }

    public ChatConversationFragment$InputStates setRecording(boolean recording) {
        this.recording = recording;
        return this;
    }

    public ChatConversationFragment$InputStates setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
        return this;
    }

    public ChatConversationFragment$InputStates setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public void updateViews() {
        // Recording hides the text input (8, GONE) and otherwise shows it (0, VISIBLE). The
        // sticker toggle copies that visibility, so it must be set after.
        this.fragment.messageInput.setVisibility(this.recording ? 8 : 0);
        this.fragment.stickerToggle.setVisibility(this.fragment.messageInput.getVisibility());
        // The record button is usable only while recording and not disabled.
        this.fragment.recordButton.setEnabled(!this.disabled && this.recording);
        this.fragment.recordButton.setVisibility(this.recording ? 0 : 8);
        // Send needs text, no recording and no disabled flag. The colour and shadow below read
        // isEnabled, so they must follow this line.
        this.fragment.sendButton.setEnabled((this.disabled || !this.hasText) ? false : !this.recording);
        this.fragment.sendButton.setTextColor(this.resources.getColor(this.fragment.sendButton.isEnabled() ? 2131296433 : 2131296434));
        ViewUtils.setShadow(this.fragment.sendButton, 0.1f, 8, this.resources.getColor(this.fragment.sendButton.isEnabled() ? 2131296435 : 2131296436));
        // Send is hidden only when it is disabled, the input is either not disabled or recording,
        // and there is text, recording or an attachment. Example: not disabled, no text, an
        // attachment present: send is disabled, so it is hidden. With all flags false it stays
        // visible though disabled.
        this.fragment.sendButton.setVisibility(!this.fragment.sendButton.isEnabled() && (!this.disabled || this.recording) && (this.hasText || this.recording || this.hasAttachment) ? 8 : 0);
        // The input button works while recording, or with an attachment but no text, and never
        // when disabled. Below, it is hidden whenever it is not enabled.
        this.fragment.inputButton.setEnabled(!this.disabled && (this.recording || (!this.hasText && this.hasAttachment)));
        this.fragment.inputButton.setImageResource(this.recording ? 2130838025 : 2130838024);
        this.fragment.inputButton.setVisibility(!this.fragment.inputButton.isEnabled() ? 8 : 0);
    }

    public void updateIcon() {
        this.fragment.musicButton.setIconDrawable(this.recording ? 2130837785 : 2130837786);
    }

    @Override
    public void onClick(View v) {
        if (v == this.fragment.inputButton) {
            if (this.recording) {
                // Clicking while recording sets the fragment's recording state to DISABLED and
                // refreshes the icon without touching the other flags.
                this.fragment.setRecordingState(ChatConversationFragment$RecordingState.DISABLED);
                updateIcon();
                return;
            }
            // Otherwise the click drops the attachment: the views are updated first, then the
            // controller clears it for this conversation.
            setDisabled(true).setHasAttachment(false).updateViews();
            this.fragment.messageController.clearAttachment(this.fragment.conversationId);
        }
    }
}
