package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.activities.PathTVFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * The Path TV video home (the "more" of the explore video section), hosted in the portrait fragment
 * activity like the explore landing screen.
 */
@UriClass(internalUri = "path://explore/pathtv")
public class PathTVUri extends BaseInternalUriProvider {
    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, PortraitFragmentActivity.class, PathTVFragment.class, realIntent);
    }
}
