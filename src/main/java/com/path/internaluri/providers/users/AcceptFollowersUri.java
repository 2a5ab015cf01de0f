package com.path.internaluri.providers.users;

import android.app.Activity;

import com.path.activities.settings.OpenAccountSettingsFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.internaluri.InternalUri.FragmentClassCallback;
import com.path.internaluri.UriClass;

@UriClass(internalUri = "path://settings/followers/accept")
public class AcceptFollowersUri extends UsersInternalUriProvider {

    @Override
    public void getFragmentClass(Activity activity, FragmentClassCallback callback, boolean pushOntoStack) {
        // The template has no {userId} placeholder, and this route never reads the inherited user
        // fields.
        callback.handleProviderFragment(this, PortraitFragmentActivity.class,OpenAccountSettingsFragment.class, pushOntoStack);
    }

    @Override
    public boolean allowMultipleList() {
        // Returns false, as the profile-style uris do, while the follower, following and friend
        // lists return true.
        return false;
    }
}
