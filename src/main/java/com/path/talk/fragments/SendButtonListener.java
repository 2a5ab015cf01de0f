/*
 * Drives the chat input bar from three flags: whether text is typed, whether talk mode is on, and
 * whether sending is disabled. refreshInputState derives every input control's enabled state and
 * visibility from these flags. The setters chain and do not touch the UI, so callers must follow
 * them with refreshInputState. A click on the image button either leaves talk mode or sends a hai
 * and disables input. A long click outside talk mode opens a dropdown of message types.
 */
package com.path.talk.fragments;

import android.view.View;

import com.path.R;
import com.path.base.activities.BaseActivity;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.views.messaging.MessageTypeDropdown;
import com.path.talk.views.messaging.MessageTypeDropdown.MessageType;

class SendButtonListener implements View.OnClickListener, View.OnLongClickListener {
    final ChatConversationFragment fragment;

    private boolean hasText;
    private boolean talkMode;
    private boolean disabled;
    /**
     * Set when the image button is clicked in talk mode. The next refresh with talk mode off then
     * shows the keyboard once and clears the flag.
     */
    private boolean restoreKeyboard;

    SendButtonListener(ChatConversationFragment fragment) {
        this.fragment = fragment;
        this.hasText = false;
        this.talkMode = false;
        this.disabled = false;
        this.restoreKeyboard = false;
    }

    public SendButtonListener setHasText(boolean hasText) {
        this.hasText = hasText;
        return this;
    }

    public SendButtonListener setTalkMode(boolean talkMode) {
        this.talkMode = talkMode;
        return this;
    }

    public SendButtonListener setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public void refreshInputState() {
        fragment.inputText.setVisibility(talkMode ? View.GONE : View.VISIBLE);
        // The sticker button copies the text field's visibility, so it has to be set after the
        // field.
        fragment.addStickerButton.setVisibility(fragment.inputText.getVisibility());

        fragment.pushToTalkView.setEnabled(!disabled && talkMode);
        fragment.pushToTalkView.setVisibility(talkMode ? View.VISIBLE : View.GONE);

        // The visibility of each button below follows its enabled state, so a disabled button is
        // hidden rather than greyed out.
        fragment.sendTextButton.setEnabled(!disabled && hasText && !talkMode);
        fragment.sendTextButton.setVisibility(fragment.sendTextButton.isEnabled() ? View.VISIBLE : View.GONE);

        // With disabled false, exactly one of the send-text and image buttons is enabled, since
        // this condition is the negation of the one above. With hasText true and talkMode false,
        // only send-text shows. With disabled true, both are hidden.
        fragment.sendImageButton.setEnabled(!disabled && (talkMode || !hasText));
        fragment.sendImageButton.setImageResource(talkMode ? R.drawable.chat_talk_keyboard : R.drawable.chat_icon_hai_color);
        fragment.sendImageButton.setVisibility(fragment.sendImageButton.isEnabled() ? View.VISIBLE : View.GONE);
        fragment.sendImageButton.setShouldDrawBackground(!talkMode);

        BaseActivity baseActivity = fragment.getBaseActivity();
        if (baseActivity != null) {
            // Each refresh while in talk mode hides the keyboard and calls onTalkModeShown again.
            // Without an activity, the keyboard and callback steps are skipped.
            if (talkMode) {
                baseActivity.getHelper().hideKeyboard();
                fragment.onTalkModeShown();
            } else if (restoreKeyboard) {
                restoreKeyboard = false;
                baseActivity.getHelper().showKeyboard(fragment.inputText);
            }
        }
    }

    public void saveTalkMode() {
        // Persists 1 for talk mode and 0 otherwise, under the fragment's talkModeKey.
        fragment.preferences.putInt(fragment.talkModeKey, talkMode ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.sendImageButton) {
            if (talkMode) {
                // Nothing here clears talkMode; saveTalkMode stores whatever talkMode holds after
                // setRecordingState returns.
                restoreKeyboard = true;
                fragment.setRecordingState(ChatConversationFragment.RecordingState.DISABLED);
                saveTalkMode();
            } else {
                // Input stays disabled after the send; nothing in this class clears the disabled
                // flag.
                setDisabled(true).refreshInputState();
                MessageController.getInstance().sendHai(fragment.conversationId);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!talkMode) {
            if (fragment.messageTypeDropdown == null) {
                // Created once and cached on the fragment, so later long clicks reuse the same
                // dropdown and callback.
                fragment.messageTypeDropdown = new MessageTypeDropdown(fragment.listView, this::sendMessageOfType);
            }
            fragment.messageTypeDropdown.show(fragment.sendImageButton);
            return true;
        }
        // In talk mode the long click is not consumed.
        return false;
    }

    private void sendMessageOfType(MessageType messageType) {
        // Disables input before dispatching, as the plain click does.
        setDisabled(true).refreshInputState();

        MessageController messageController = MessageController.getInstance();
        switch (messageType) {
            case HAI: {
                messageController.sendHai(fragment.conversationId);
                break;
            }
            case NAI: {
                messageController.sendNai(fragment.conversationId);
                break;
            }
            case NUDGE: {
                messageController.sendNudge(fragment.conversationId);
                break;
            }
            case CALL_ME: {
                messageController.sendCallMe(fragment.getActivity(), fragment.conversationId);
                break;
            }
        }
    }
}
