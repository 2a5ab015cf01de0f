/*
 * Opens a popover for one conversation. The conversation ID comes from the URI path, while
 * optional lookup jabber IDs come only through a constructor, and both are passed into
 * FriendPopover's intent.
 */
package com.path.internaluri.providers.talk;

import android.app.Activity;

import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.talk.activities.FriendPopover;

@UriClass(internalUri = "path://conversationPopover/{convId}")
public class ConversationPopoverUri extends BaseInternalUriProvider {

    @UriParam
    Long convId;

    String lookupJabberIds;

    public ConversationPopoverUri() { }

    public ConversationPopoverUri(Long convId) {
        this.convId = convId;
    }

    /**
     * Use when the popover needs jabber IDs to look up; the one-argument form leaves them null.
     */
    public ConversationPopoverUri(Long convId, String lookupJabberIds) {
        this.convId = convId;
        this.lookupJabberIds = lookupJabberIds;
    }

    public Long getConvId() {
        return convId;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean replace) {
        // Passes replace through along with three zero transition arguments.
        callback.handleIntentWithTransition(FriendPopover.createIntent(activity, convId, lookupJabberIds), replace, 0, 0, 0);
    }
}
