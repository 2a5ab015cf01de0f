/*
 * Builds the rows for the people picker. queryFriendItems loads the current user, reads the friend
 * list, wraps each user whose isFriend is true in a single-member PeopleGroup, and carries over
 * the selection from the rows already shown. onSuccess hands the list to the fragment's adapter,
 * and a failure is only logged.
 */
package com.path.talk.fragments;

import android.support.v4.app.Fragment;

import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.model.UserModel;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;
import com.path.talk.cache.ConversationModel;
import com.path.talk.selectpeople.PeopleGroup;

import java.util.List;

class FriendsLoadTask extends com.path.base.task.UserFragmentTask<List<PeopleGroup>> {

    final SelectPeopleFragment fragment;

    @Override
    public List<PeopleGroup> call() {
        return queryFriendItems();
    }

    @Override
    protected void onSuccess(List<PeopleGroup> items) {
        fragment.adapter.setItems(items);
    }

    @Override
    protected void onFailure(Throwable error) {
        Logger.error(error, "Unable to query database to update friends list");
    }

    public FriendsLoadTask(SelectPeopleFragment fragment, Fragment taskFragment) {
        super(taskFragment);
        this.fragment = fragment;
    }

    public List<PeopleGroup> queryFriendItems() {
        List<PeopleGroup> items = Lists.newArrayList();

        UserModel.getInstance().loadMe();
        ConversationModel.getInstance();
        de.greenrobot.dao.query.LazyList<User> friends = FriendController.getInstance().getFriendListForCurrentUser();

        // The list can hold users whose isFriend is false; those are skipped.
        for (User user : friends) {
            if (user.isFriend()) {
                items.add(new PeopleGroup(Lists.<Messageable>newArrayList(user), null));
            }
        }

        // The lazy list is closed once iteration ends, since only the newly built groups are kept.
        friends.close();

        // carry over the selection of the items already shown
        List<PeopleGroup> oldItems = fragment.adapter.getItems();
        // The adapter's current items are read while the new list is built; on the first load they
        // are null or empty and nothing is carried over.
        if (oldItems != null && oldItems.size() > 0) {
            for (PeopleGroup group : oldItems) {
                if (group.isSelected()) {
                    // indexOf matches groups through PeopleGroup.equals. A selected old group with
                    // no counterpart in the new list, such as a user who is no longer a friend,
                    // just loses its selection.
                    int location = items.indexOf(group);
                    if (location >= 0) {
                        PeopleGroup found = items.get(location);
                        found.setSelected(true);
                    }
                }
            }
        }
        return items;
    }
}
