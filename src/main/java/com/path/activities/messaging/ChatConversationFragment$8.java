/*
 * Once the friends-list cover has loaded, removes the fragment's header image view from the in/out
 * layout so it no longer sits there.
 */
package com.path.activities.messaging;

import com.path.graphics.FriendsListCoverProcessor;

class ChatConversationFragment$8 implements FriendsListCoverProcessor.CoverProcessorNotifier {
    final ChatConversationFragment fragment;

    ChatConversationFragment$8(ChatConversationFragment chatConversationFragment) {
        this.fragment = chatConversationFragment;
    }

    @Override
    public void onCoverLoaded() {
        this.fragment.inOutLayout.removeView(this.fragment.headerImage);
    }
}
