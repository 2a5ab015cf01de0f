package com.path.internaluri.providers.users;

import android.app.Activity;

import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.server.path.model2.User;

@UriClass(internalRegex="path://userFeed(?:/([^\\s]+))?")
public class UserFeedUri extends UsersInternalUriProvider {
    /**
     * Only the two-argument User constructor sets this field, and nothing in this class reads it.
     */
    public String suggestionBucket;

    @UriParam(group = 1)
    public void _setUserId(String userId) {
        this.userId = userId;
    }

    @UriParam(group = 1)
    public String _getUserId() {
        return userId;
    }

    public UserFeedUri() {}

    public UserFeedUri(User user) {
        super(user);
    }

    public UserFeedUri(String userId) {
        super(userId);
    }

    public UserFeedUri(User user, String suggestionBucket) {
        super(user);
        this.suggestionBucket = suggestionBucket;
    }

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        // When create2 returns null, no task runs and nothing is shown.
        UserActivityStarter starter = UserActivityStarter.create2(activity, this, callback, pushOntoStack);
        if(starter != null) {
            starter.restoreRefreshView();
        }
    }
    @Override
    public boolean allowMultipleList() {
        return false;
    }
}
