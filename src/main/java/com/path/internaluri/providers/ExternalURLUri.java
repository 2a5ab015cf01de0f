/*
 * Wraps a URL string given to the constructor and forwards it to the callback's handleUri. It
 * carries no UriClass template.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;

import org.apache.commons.lang3.StringUtils;

public class ExternalURLUri extends BaseInternalUriProvider {
    private final String url;
    public ExternalURLUri(String url) {
        this.url = url;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        // A null or empty url makes this a no-op, so the callback is not invoked.
        if (!StringUtils.isEmpty(url)) {
            fragmentClassCallback.handleUri(url, realIntent);
        }
    }
}
