/*
 * Holds the outcome of matching contacts by email: the users already known, their ids, and the
 * entries that found no user. The ids are derived only in the two-argument constructor, by taking
 * getId of each matched user in list order.
 */
package com.path.server.path.response2;

import com.path.common.util.guava.Lists;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model2.User;

import java.io.Serializable;
import java.util.List;

/**
 * List of google users and matched to current path users.
 */
public class EmailFriendsResults implements Serializable {

    /**
     * Marked transient, so Java serialization skips this list and it is null after
     * deserialization, while matchedUserIds and unmatched are kept.
     */
    private transient List<User> matched;
    private final List<String> matchedUserIds = Lists.newArrayList();
    private final List<GoogleUser> unmatched;

    public EmailFriendsResults() {
        this.matched = Lists.newArrayList();
        this.unmatched = Lists.newArrayList();
    }

    public EmailFriendsResults(List<User> matched, List<GoogleUser> unmatched) {
        this.unmatched = unmatched;
        if (matched != null) {
            this.matched = matched;
            for (User user : matched) {
                this.matchedUserIds.add(user.getId());
            }
        } else {
            this.matched = Lists.newArrayList();
        }
    }

    /**
     * Replaces the user list with a fresh copy of the argument. matchedUserIds is left as it was.
     */
    public void setExistingPathUserList(List<User> userList) {
        matched = Lists.newArrayList();
        matched.addAll(userList);
    }

    public List<User> getExistingPathUsers() {
        return matched;
    }

    public List<GoogleUser> getUnmatchedEmailUsers() {
        return unmatched;
    }

    public List<String> getExistingPathUserIds() {
        return matchedUserIds;
    }

}
