/*
 * Opens the conversation list, optionally with another internal link nested inside it. The regex
 * group captures the whole nested URI string, and InternalUri.parse turns it back into a provider.
 */
package com.path.internaluri.providers.talk;

import android.app.Activity;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.talk.activities.ChatListActivity;
import com.path.talk.fragments.ConversationListFragment;

@UriClass(internalRegex = "path://home/(.+)")
public class HomeUri extends BaseInternalUriProvider {
    InternalUriProvider popoverUri;

    public HomeUri() { }

    public HomeUri(InternalUriProvider popoverUri) {
        this.popoverUri = popoverUri;
    }

    // "1" means no popover
    @UriParam(group = 1)
    void _getPopoverUri(String popoverUri) {
        if (!"1".equals(popoverUri)) {
            this.popoverUri = InternalUri.parse(popoverUri);
        }
    }

    @UriParam(group = 1)
    String _getPopoverUri() {
        // An absent popover serialises as the "1" sentinel, so the regex group is never empty.
        return popoverUri != null ? popoverUri.toString() : "1";
    }

    public InternalUriProvider getPopoverUri() {
        return popoverUri;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        // The nested popover is not opened here; it stays on this provider, reachable through
        // getPopoverUri.
        callback.handleProviderFragment(this, ChatListActivity.class, ConversationListFragment.class, replace);
    }
}
