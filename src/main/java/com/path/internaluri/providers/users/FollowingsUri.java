package com.path.internaluri.providers.users;

import android.app.Activity;

import com.path.activities.friendlist.SimpleUserListFragment;
import com.path.base.activities.FragmentActivity;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;
import com.path.server.path.model2.User;

@UriClass(internalUri = "path://followings/{userId}")
public class FollowingsUri extends UsersInternalUriProvider {
    /**
     * Leaves userId null. The String and User constructors fill it, and the User form also caches
     * the object for getUser.
     */
    public FollowingsUri() {}

    public FollowingsUri(String userId) {
        super(userId);
    }

    public FollowingsUri(User user) {
        super(user);
    }

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        // FollowersUri passes the same fragment class, so the provider instance is what separates
        // this list from the followers list.
        callback.handleProviderFragment(this, FragmentActivity.class, SimpleUserListFragment.class, pushOntoStack);
    }

    @Override
    public boolean allowMultipleList() {
        return true;
    }
}
