/*
 * Builds a list of Facebook friends, minus those the server's Facebook search already matched.
 * dispatchStart takes the list from fetchFacebookFriends and removes every entry equal to a
 * FacebookUser converted from the search's matched users.
 */
package com.path.activities.share;

import com.path.PathApiClient;
import com.path.base.task.ActivityTask;
import com.path.common.util.guava.Lists;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.path.model2.User;

import java.util.List;

public abstract class FacebookFriendsLoader extends ActivityTask<List<FacebookUser>> {

    protected FacebookFriendsLoader() {
        // Passes no activity to the base task.
        super(null);
    }

    public static List<FacebookUser> dispatchStart() {
        List<FacebookUser> appFriends = fetchFacebookFriends();
        List<FacebookUser> searchFriends = loadFacebookFriends();

        for (FacebookUser user : searchFriends) {
            // indexOf relies on FacebookUser equality and finds only the first equal entry, so
            // each search result removes at most one duplicate.
            int pos = appFriends.indexOf(user);
            if (pos >= 0) {
                appFriends.remove(pos);
            }
        }

        return appFriends;
    }

    private static List<FacebookUser> fetchFacebookFriends() {
        return null;
    }

    private static List<FacebookUser> loadFacebookFriends() {
        List<FacebookUser> facebookFriends = Lists.newArrayList();
        // Each user matched by the server's Facebook search is converted with
        // FacebookUser.fromUser.
        for(User u : PathApiClient.getInstance().getFacebookSearch().matched){
            facebookFriends.add(FacebookUser.fromUser(u));
        }

        return facebookFriends;
    }
}
