package com.path.activities;

import com.path.base.events.bus.NavigationBus;
import com.path.controllers.FriendController;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.User;
import com.path.views.FriendsListItem;

/**
 * The actions of the friend request rows: accept and reject an incoming request, send a request to a user who is
 * neither a friend nor asked yet, and open a user's profile from the row. The lists follow through the friend list
 * events the jobs post.
 */
class FriendRequestActionListener implements FriendsListItem.FriendsAdapterCallbacks {
    final FriendRequestsFragment fragment;

    FriendRequestActionListener(FriendRequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAcceptRequest(User item) {
        FriendController.getInstance().acceptFriendRequest(item.getId());
    }

    @Override
    public void onPrimaryAction(User item) {
        FriendController.getInstance().sendFriendRequest(item);
    }

    @Override
    public void onSecondaryAction(User item) {
        FriendController.getInstance().rejectFriendRequest(item.getId());
    }

    @Override
    public void onRowClick(User item) {
        NavigationBus.postInternalUriEvent(UserUri.createFor(item));
    }
}
