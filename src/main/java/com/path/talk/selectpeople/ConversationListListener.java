/*
 * Callbacks from ConversationListAdapter: a row was tapped, one row's fetched item arrived, or the
 * list changed.
 */
package com.path.talk.selectpeople;

import com.path.server.path.model2.Conversation;

public interface ConversationListListener {

    void onConversationClicked(Conversation conversation);
    void onFetchedItemUpdated(ConversationListAdapter adapter, int updatedItemPosition);
    void onConversationsChanged();
}
