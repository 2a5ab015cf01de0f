package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.activities.ShoppingEndFragment;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.server.path.model2.Moment;

/**
 * Opens a shopping moment in the shopping detail screen.
 */
@UriClass(internalUri = "path://moments/{momentId}/shopping")
public class ShoppingMomentUri extends OpenMomentUri {

    public ShoppingMomentUri() {
    }

    public ShoppingMomentUri(String momentId) {
        super(momentId);
    }

    public ShoppingMomentUri(Moment moment) {
        super(moment);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        callback.handleProviderFragment(this, PortraitFragmentActivity.class, ShoppingEndFragment.class, forResult);
    }
}
