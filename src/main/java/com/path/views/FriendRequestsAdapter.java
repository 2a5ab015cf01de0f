package com.path.views;

import android.app.Activity;

import java.util.Comparator;

/**
 * The friend requests list: rows of friends with their accept and reject actions, told to the
 * host through the callbacks.
 */
public class FriendRequestsAdapter extends FriendsAdapter {

    public FriendRequestsAdapter(Activity activity, Comparator<FriendsListItem> comparator, FriendsListItem.FriendsAdapterCallbacks callbacks, boolean showActions) {
        super(activity, comparator, callbacks, showActions);
    }
}
