package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.ExploreSearchResultFragment;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@UriClass(internalUri = "path://explore/search/{query}", serverRegex = "path://search(?:\\?([^\\s]+))?$")
public class ExploreSearchResultUri extends BaseInternalUriProvider {

    @UriParam
    String query;

    //not to be stored in server uri
    String referer;

    // Reads the query from the first regex group, URL-decoded.
    @UriParam(group = 1)
    void _setQuery(String query) {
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

    public ExploreSearchResultUri() {
    }

    public ExploreSearchResultUri(String query) {
        // Drops only a single leading '#', so "#coffee" becomes "coffee" while "##x" becomes "#x".
        if (query != null && query.startsWith("#")) {
            query = query.substring(1, query.length());
        }
        this.query = query;
        this.referer = "";
    }

    public ExploreSearchResultUri(String query, String referer) {
        if (query != null && query.startsWith("#")) {
            query = query.substring(1, query.length());
        }
        this.query = query;
        this.referer = referer;
    }

    public String getQuery() {
        return query;
    }

    public String getReferer(){
        return this.referer;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, PortraitFragmentActivity.class, ExploreSearchResultFragment.class, realIntent);
    }
}
