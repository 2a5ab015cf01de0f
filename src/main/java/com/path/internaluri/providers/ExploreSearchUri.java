package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.ExploreSearchActivity;
import com.path.activities.ExploreSearchAllFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * Plain search screen with no query.
 */
@UriClass(internalUri = "path://explore/search")
public class ExploreSearchUri extends BaseInternalUriProvider {
    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        // Uses ExploreSearchActivity as the host instead of the portrait activity used elsewhere.
        fragmentClassCallback.handleProviderFragment(this, ExploreSearchActivity.class, ExploreSearchAllFragment.class, realIntent);
    }
}
