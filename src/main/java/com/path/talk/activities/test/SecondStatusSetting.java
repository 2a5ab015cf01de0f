package com.path.talk.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;

/**
 * Whether the chat session is logged in. Read-only: the row only shows the state.
 */
class SecondStatusSetting extends ObjectSetting {
    final DebugActivity.StatusSection section;

    SecondStatusSetting(DebugActivity.StatusSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return ChatStatus.isLoggedIn();
    }

    /**
     * The state belongs to the chat service; a change of the row is not stored, and the row shows
     * the real state again on its next update.
     */
    @Override
    protected void setValue(Object value) {
        update();
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_status_chat_logged_in;
    }
}
