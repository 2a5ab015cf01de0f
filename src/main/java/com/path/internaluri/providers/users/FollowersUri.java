package com.path.internaluri.providers.users;

import android.app.Activity;

import com.path.activities.friendlist.SimpleUserListFragment;
import com.path.base.activities.FragmentActivity;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;
import com.path.server.path.model2.User;

@UriClass(internalUri = "path://followers/{userId}")
public class FollowersUri extends UsersInternalUriProvider {
    /**
     * Leaves userId null. The other constructors set it from a string or from a User, and the User
     * form also keeps that object for later getUser calls.
     */
    public FollowersUri() {}

    public FollowersUri(String userId) {
        super(userId);
    }

    public FollowersUri(User user) {
        super(user);
    }

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        // FollowingsUri sends the same activity and fragment pair, so the provider passed as this
        // is the only thing that tells the two lists apart.
        callback.handleProviderFragment(this, FragmentActivity.class, SimpleUserListFragment.class, pushOntoStack);
    }

    @Override
    public boolean allowMultipleList() {
        return true;
    }
}
