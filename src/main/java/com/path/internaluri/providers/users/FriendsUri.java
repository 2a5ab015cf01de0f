package com.path.internaluri.providers.users;

import android.app.Activity;

import com.path.activities.FriendsFragment;
import com.path.base.activities.FragmentActivity;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;
import com.path.server.path.model2.User;

@UriClass(internalUri = "path://friends/{userId}")
public class FriendsUri extends UsersInternalUriProvider {
    /**
     * Leaves userId null. The String constructor sets only the id, while the User constructor also
     * keeps the object so getUser needs no model lookup.
     */
    public FriendsUri() {}

    public FriendsUri(String userId) {
        super(userId);
    }

    public FriendsUri(User user) {
        super(user);
    }

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        callback.handleProviderFragment(this, FragmentActivity.class, FriendsFragment.class, pushOntoStack);
    }

    @Override
    public boolean allowMultipleList() {
        return true;
    }
}
