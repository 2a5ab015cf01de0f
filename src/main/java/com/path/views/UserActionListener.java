package com.path.views;

/**
 * Listener of the contact and suggestion lists, which offer the friend finder's actions.
 */
public interface UserActionListener extends FriendFinderItemListener {
}
