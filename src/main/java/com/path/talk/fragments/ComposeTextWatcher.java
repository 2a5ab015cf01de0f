/*
 * Reacts to edits in the compose field. The composer button learns whether the text is non-blank,
 * the typing indicator receives the new text when one exists, and a scroll to the bottom is posted
 * to the list. getValue supplies the observer base class with the field's current text.
 */
package com.path.talk.fragments;

import android.widget.EditText;

import com.path.base.views.observable.EditTextObserver;
import com.path.common.util.ObjectUtil;
import com.path.talk.activities.TypingIndicatorState;

import org.apache.commons.lang3.StringUtils;

class ComposeTextWatcher extends EditTextObserver {
    private final Runnable scrollRunnable;
    final ChatConversationFragment fragment;

    ComposeTextWatcher(ChatConversationFragment fragment, EditText view) {
        super(view);
        this.fragment = fragment;
        this.scrollRunnable = () -> scrollToBottom();
    }

    @Override
    protected String getValue() {
        return this.getInputText();
    }

    private void scrollToBottom() {
        fragment.scrollToBottom();
    }

    @Override
    protected void onValueChanged(String newText) {
        // Text that is empty or only whitespace counts as not sendable.
        boolean isSendable = !StringUtils.isBlank(newText);
        fragment.composerButton.setHasText(isSendable).refreshInputState();
        TypingIndicatorState typingState = fragment.typingState;
        if (typingState != null) {
            typingState.onTextChanged(newText);
        }
        // The scroll is posted rather than called directly, so it runs after the current change
        // has been handled.
        fragment.listView.post(scrollRunnable);
    }

    protected String getInputText() {
        return ObjectUtil.asString(fragment.inputText.getText());
    }
}
