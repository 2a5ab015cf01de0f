package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.activities.SeenItsFragment;
import com.path.base.activities.FragmentActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * Lists the people who have seen a moment.
 */
@UriClass(internalUri = "path://moments/{momentId}/seen_its")
public class SeenItsUri extends MomentsInternalUriProvider {

    public SeenItsUri() {
    }

    public SeenItsUri(String momentId) {
        super(momentId);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        callback.handleProviderFragment(this, FragmentActivity.class, SeenItsFragment.class, forResult);
    }
}
