package com.path.views;

import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;
import com.path.server.twitter.model.TwitterUser;

/**
 * Actions of the rows of the friend finder: invite someone from another network or the address
 * book, or add a Path user as a friend.
 */
public interface FriendFinderItemListener {
    void inviteTwitterUser(TwitterUser twitterUser);

    void inviteGoogleUser(GoogleUser googleUser);

    void inviteContact(Contact contact);

    void addFriend(User user);
}
