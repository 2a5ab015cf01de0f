package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.MainActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(internalRegex = "path://home/(.+)")
public class HomeUri extends BaseInternalUriProvider {

    // Parses the popover URI from the first regex group; "1" leaves it unset.
    @UriParam(group = 1)
    void _getPopoverUri(String popoverString) {
        // The placeholder "1" means no popover, so parsing is skipped and popoverUri keeps its
        // prior value, which is null on a fresh instance.
        if(!"1".equals(popoverString)) {
            this.popoverUri = InternalUri.parse(popoverString);
        }
    }

    @UriParam(group = 1)
    String _getPopoverUri() {
        return popoverUri != null ? popoverUri.toString() : "1";
    }


    InternalUriProvider popoverUri;

    public HomeUri() {
    }

    public HomeUri(InternalUriProvider popoverUri) {
        this.popoverUri = popoverUri;
    }

    public InternalUriProvider getPopoverUri(){
        return popoverUri;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        fragmentClassCallback.handleProviderFragment(this, MainActivity.class, PersistentFeedFragment.class, realIntent);
    }
}
