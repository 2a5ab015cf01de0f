/*
 * Builds the display data for one friend-request row from a list of users: a localized title, the
 * number of requests as text, and one avatar URL per requesting user.
 */
package com.path.activities.friendlist;

import android.content.Context;

import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.server.path.model2.User;

import java.util.List;

public class FriendRequestRowModel {
    private List<User> requests;
    private String titleText;
    private String countText;
    private String[] thumbnailUrls;

    public FriendRequestRowModel(List<User> requests) {
        this.requests = requests;

        // On a null or empty list the title, count and thumbnail array all stay null, so callers
        // must cope with null from every getter.
        if (requests == null || requests.size() == 0) {
            return;
        }

        Context context = App.getContext();
        titleText = context.getResources().getString(2131296645);
        countText = Integer.toString(requests.size());

        // High-resolution screens get medium avatars and others get small ones. For example, three
        // users give a three-element array in list order.
        final boolean useMedium = BaseViewUtils.supportsHighRes(context);
        thumbnailUrls = new String[requests.size()];
        for (int i = 0; i < requests.size(); i++) {
            User user = requests.get(i);
            thumbnailUrls[i] = useMedium ? user.mediumUrl : user.smallUrl;
        }
    }

    public String[] getThumbnailUrls() {
        return thumbnailUrls;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getCountText() {
        return countText;
    }
}
