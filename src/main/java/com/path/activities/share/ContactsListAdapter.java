/*
 * Shows users in the friend-finder list style. setUsers first drops rows that have no user, then
 * appends one ListItem per user, each wired to the shared action listener and to its own click
 * listener.
 */
package com.path.activities.share;

import android.app.Activity;

import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;
import com.path.views.ListItem;
import com.path.views.UserActionListener;

import java.util.Collection;
import java.util.List;

class ContactsListAdapter extends FriendFinderAdapter {

    public ContactsListAdapter(Activity activity, UserActionListener listener) {
        super(activity, listener, false);
    }

    public void setUsers(List<User> users) {
        // Rows without a user are dropped before appending, so the adapter ends up holding only
        // user rows.
        removeEmptyRows();
        List<ListItem> convertedUsers = Lists.newArrayList();
        for (User user : users) {
            convertedUsers.add(new ListItem(user, actionListener, createClickListener(user)));
        }

        addItems(convertedUsers);
    }

    /**
     * Rebuilds the item list in its existing order, keeping only rows whose getUser() is non-null.
     */
    public void removeEmptyRows() {
        List<ListItem> currentUsers = getItems();
        List<ListItem> filteredUsers = Lists.newArrayList();
        for (ListItem user : currentUsers) {
            if (user.getUser() != null) {
                filteredUsers.add(user);
            }
        }

        setItems(filteredUsers);
    }
}
