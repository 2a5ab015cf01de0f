package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.activities.EmotionsFragment;
import com.path.base.activities.FragmentActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

/**
 * Lists the emotions left on a moment.
 */
@UriClass(internalUri = "path://moments/{momentId}/emotions")
public class EmotionsUri extends MomentsInternalUriProvider {

    public EmotionsUri() {
    }

    public EmotionsUri(String momentId) {
        super(momentId);
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        callback.handleProviderFragment(this, FragmentActivity.class, EmotionsFragment.class, forResult);
    }
}
