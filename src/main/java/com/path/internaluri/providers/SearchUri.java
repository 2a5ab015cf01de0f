package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.feed.PersistentFeedFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@UriClass(internalUri = "path://search/{query}", serverRegex = "path://search(?:\\?([^\\s]+))?")
public class SearchUri extends BaseInternalUriProvider {
    @UriParam
    String query;

    // Reads the query from the first regex group, URL-decoded.
    @UriParam(group = 1)
    void _setQuery(String query) {
        // Without a '?' part the group is null and query stays unchanged. Decoding "a%20b" yields
        // "a b". An encoding error is reported, and query keeps its old value.
        if (query != null) {
            try {
                this.query = URLDecoder.decode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ErrorReporting.report(e);
            }
        }
    }

    @UriParam(group = 1)
    String _getQuery() {
        return this.query;
    }

    public SearchUri() {
    }

    public SearchUri(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, PortraitFragmentActivity.class, PersistentFeedFragment.class, realIntent);
    }
}
