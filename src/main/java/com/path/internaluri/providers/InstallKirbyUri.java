package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * The link other apps send to get this app installed; once it is installed, the link opens the
 * home feed.
 */
@UriClass(internalUri = "path://install_kirby")
public class InstallKirbyUri extends BaseInternalUriProvider {

    public InstallKirbyUri() {
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        callback.handleProviderFragment(this, MainActivity.class, PersistentFeedFragment.class, forResult);
    }
}
