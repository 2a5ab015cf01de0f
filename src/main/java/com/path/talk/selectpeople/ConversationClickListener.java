/*
 * Passes a tap to the adapter's listener along with the Conversation tagged on the tapped view,
 * which is the row's ambient icon tagged by bind; it does nothing when no listener is set.
 */
package com.path.talk.selectpeople;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.Conversation;

class ConversationClickListener implements View.OnClickListener {

    final ConversationListAdapter adapter;

    ConversationClickListener(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onConversationClicked((Conversation)ViewTags.getTag(v));
        }
    }
}
