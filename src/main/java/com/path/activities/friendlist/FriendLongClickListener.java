package com.path.activities.friendlist;

import android.view.View;
import android.widget.AdapterView;

import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;

/**
 * A long press on a friend, or a user with an outgoing request, asks whether to unfriend them;
 * header rows hold no user.
 */
class FriendLongClickListener implements AdapterView.OnItemLongClickListener {
    final FriendsListScreen fragment;

    FriendLongClickListener(FriendsListScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof User && ((User) item).isFriendOrOutgoingRequest()) {
            fragment.showUnfriendDialog(Lists.newArrayList((User) item));
            return true;
        }
        return false;
    }
}
