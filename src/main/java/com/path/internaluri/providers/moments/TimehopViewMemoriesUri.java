package com.path.internaluri.providers.moments;

import android.app.Activity;

import com.path.base.activities.FragmentActivity;
import com.path.base.fragments.TimehopMemoriesFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

/**
 * Lists the memories of a memories notice, keyed by the notice's creation time in seconds.
 */
@UriClass(internalUri = "path://view_memories_at/{createdAt}")
public class TimehopViewMemoriesUri extends BaseInternalUriProvider {

    @UriParam
    public Long createdAt;

    public TimehopViewMemoriesUri() {
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean forResult) {
        callback.handleProviderFragment(this, FragmentActivity.class, TimehopMemoriesFragment.class, forResult);
    }
}
