package com.path.talk.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;

/**
 * Whether the chat service is connected to the chat server. Read-only: the row only shows the state.
 */
class FirstStatusSetting extends ObjectSetting {
    final DebugActivity.StatusSection section;

    FirstStatusSetting(DebugActivity.StatusSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return ChatStatus.isConnected();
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
        return R.string.debug_status_chat_connected;
    }
}
