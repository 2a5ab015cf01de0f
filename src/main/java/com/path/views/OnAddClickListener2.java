/*
 * Callback given the user a friend request was just sent to.
 */
package com.path.views;

import com.path.server.path.model.UserWithCover;

public interface OnAddClickListener2 {
    void onAddFriend(UserWithCover user);
}
