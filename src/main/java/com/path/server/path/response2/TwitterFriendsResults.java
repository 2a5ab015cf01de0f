/*
 * Pairs the matched users with the Twitter users that had no match, kept in two final lists that
 * the getters hand out directly.
 */
package com.path.server.path.response2;

import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;
import com.path.server.twitter.model.TwitterUser;

import java.io.Serializable;
import java.util.List;

public class TwitterFriendsResults implements Serializable {
    private final List<User> matched;
    private final List<TwitterUser> unmatched;

    /**
     * Starts with two empty lists, so the getters return lists rather than null.
     */
    public TwitterFriendsResults() {
        matched = Lists.newArrayList();
        unmatched = Lists.newArrayList();
    }

    public TwitterFriendsResults(List<User> matched, List<TwitterUser> unmatched) {
        // Stores the given lists as passed, so later changes made by the caller show through the
        // getters.
        this.matched = matched;
        this.unmatched = unmatched;
    }

    /**
     * @return the matched Path users.
     */
    public List<User> getExistingPathUsers() {
        return matched;
    }

    /**
     * @return the Twitter users without a matching Path user.
     */
    public List<TwitterUser> getUnmatchedTwitterUsers() {
        return unmatched;
    }
}
