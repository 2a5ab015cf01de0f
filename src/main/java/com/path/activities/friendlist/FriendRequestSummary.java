/*
 * Precomputes what a friend-requests row shows: a title from string resources, the request count
 * as text, and one photo URL per requesting user. Getters return these stored values as they are.
 */
package com.path.activities.friendlist;

import android.content.res.Resources;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.User;

import java.util.List;

public class FriendRequestSummary {
    private List<User> users;
    private String title;
    private String countText;
    private String[] photoUrls;

    public FriendRequestSummary(List<User> users) {
        this.users = users;
        // With a null or empty list it returns early, so the title, count text and photo URLs all
        // stay null.
        if (users == null || users.size() == 0) {
            return;
        }

        Resources resources = App.getInstance().getResources();
        title = resources.getString(R.string.friend_requests);
        countText = Integer.toString(users.size());

        boolean isTablet = BaseViewUtils.isLargeScreen(App.getInstance());
        photoUrls = new String[users.size()];

        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            // Large screens get each user's medium URL and others the small one. For example,
            // three requests on a phone fill a three-element array with small URLs.
            photoUrls[i] = isTablet ? user.mediumUrl : user.smallUrl;
        }
    }

    public String[] getPhotoUrls() {
        return photoUrls;
    }

    public String getTitle() {
        return title;
    }

    public String getCountText() {
        return countText;
    }
}
