package com.path.internaluri.providers;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.test.DebugActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(internalUri = "path://debug")
public class DebugUri extends BaseInternalUriProvider {
    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        Intent intent = new Intent(activity, DebugActivity.class);
        // Passes false for the flag whatever realIntent holds, so the incoming value has no effect
        // here.
        fragmentClassCallback.handleIntent(intent, false);
    }
}
