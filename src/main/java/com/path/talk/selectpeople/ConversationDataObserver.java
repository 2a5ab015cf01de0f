/*
 * Registered by ConversationListAdapter on its fragment's callbacks; when the fragment is
 * destroyed, it closes the adapter's conversation cursor.
 */
package com.path.talk.selectpeople;

import com.path.base.util.SoundAction;

class ConversationDataObserver extends SoundAction {

    final ConversationListAdapter adapter;

    ConversationDataObserver(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDestroy() {
        adapter.closeConversationCursor();
    }
}
