package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.ExploreFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * Explore landing screen hosted in the portrait fragment activity.
 */
@UriClass(internalUri = "path://explore")
public class ExploreUri extends BaseInternalUriProvider {
    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, PortraitFragmentActivity.class, ExploreFragment.class, realIntent);
    }
}
