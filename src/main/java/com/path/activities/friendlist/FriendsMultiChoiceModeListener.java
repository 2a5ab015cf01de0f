package com.path.activities.friendlist;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.path.R;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * Picking several friends in the list: the action mode shows how many are checked and offers to
 * unfriend them all.
 */
class FriendsMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
    final FriendsListScreen fragment;

    FriendsMultiChoiceModeListener(FriendsListScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        mode.setTitle(String.valueOf(fragment.getCheckedUsers().size()));
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, R.id.friends_unfriend, Menu.NONE, R.string.home_friends_unfriend_title);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.friends_unfriend) {
            return false;
        }
        List<User> users = fragment.getCheckedUsers();
        if (!users.isEmpty()) {
            fragment.showUnfriendDialog(users);
        }
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // the list clears its checked rows when the mode ends
    }
}
