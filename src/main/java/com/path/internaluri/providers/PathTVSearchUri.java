package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.ExploreSearchPathTVFragment;
import com.path.activities.PathTVSearchActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * This path is also matched by explore/search/{query} in ExploreSearchResultUri; KirbyApp registers
 * this provider first, so it handles the link.
 */
@UriClass(internalUri = "path://explore/search/pathtv")
public class PathTVSearchUri extends BaseInternalUriProvider {
    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, PathTVSearchActivity.class, ExploreSearchPathTVFragment.class, realIntent);
    }
}
