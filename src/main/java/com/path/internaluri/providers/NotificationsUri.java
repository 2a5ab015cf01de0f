/*
 * Maps the fixed notifications/1 URI, which has no parameters, to the notifications screen. It
 * passes this provider, PortraitFragmentActivity and ActivityFragment to the callback, with
 * realIntent unchanged.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.ActivityFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;

@UriClass(internalUri = "notifications/1", internalWithScheme = true)
public class NotificationsUri extends BaseInternalUriProvider {

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, PortraitFragmentActivity.class, ActivityFragment.class, realIntent);
    }
}
