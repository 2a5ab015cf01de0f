/*
 * Handles a tap on a mention row by passing that row's user to the adapter's UserSelectListener.
 */
package com.path.activities.friendpicker;

import android.view.View;

import com.path.common.util.ViewTags;
import com.path.server.path.model2.User;

class MentionClickListener implements View.OnClickListener {
    final MentionFriendsAdapter adapter;

    MentionClickListener(MentionFriendsAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View view) {
        MentionHolder holder = ViewTags.getTag(view);
        // The row holds the holder and the holder's name view holds the user, both set in
        // MentionFriendsAdapter.getView; a row with no user is ignored.
        User user = ViewTags.getTag(holder.nameView);
        if (user != null) {
            adapter.selectListener.onUserSelected(user);
        }
    }
}
