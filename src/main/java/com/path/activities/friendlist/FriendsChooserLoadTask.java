/*
 * Fetches the current user's friend list from FriendController and applies it to the chooser
 * fragment. call loads the list, and onResult hands it to applyFriends. applyFriends fills the
 * friends section adapter, rebuilds the initial selection from inner-circle users and redraws the
 * list. Failures are only logged.
 */
package com.path.activities.friendlist;

import android.support.v4.app.Fragment;

import com.path.base.fragments.BaseUsersListFragment;
import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;

import java.util.List;

class FriendsChooserLoadTask extends UserFragmentTask {
    final ICFriendsChooserFragment fragment;

    @Override
    protected void onResult(Object result) {
        applyFriends((List<User>)result);
    }

    @Override
    public Object call() {
        return loadFriends();
    }

    protected void applyFriends(List<User> users) {
        // The section map must hold a BaseChooserAdapter under FRIENDS_AND_INNER_CIRCLE, or
        // setUsers below fails.
        final BaseChooserAdapter adapter = (BaseChooserAdapter) fragment.sectionHeaders.get(BaseUsersListFragment.SectionType.FRIENDS_AND_INNER_CIRCLE);
        adapter.setUsers(users);
        // Clearing first makes a reload replace the earlier preselection rather than add to it. A
        // user no longer in the inner circle drops out of it.
        fragment.initialSelection.clear();

        for (User user : users) {
            if (user.isInnerCircle()) {
                fragment.initialSelection.add(user);
            }
        }

        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFailure(Throwable e) {
        Logger.error(e, "Unable to query database to update friends list", new Object[0]);
    }

    public FriendsChooserLoadTask(ICFriendsChooserFragment fragment, Fragment target) {
        super(target);
        this.fragment = fragment;
    }

    public List<User> loadFriends() {
        FriendController controller = FriendController.getInstance();
        return controller.getFriendListForCurrentUser();
    }
}
