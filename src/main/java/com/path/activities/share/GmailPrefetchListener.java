/*
 * When prefetched features arrive, records whether Gmail friend finding is enabled and shows or
 * hides the Gmail section to match. Missing features count as disabled.
 */
package com.path.activities.share;

import com.path.base.util.network.WebServicePrefetcher;
import com.path.server.path.model2.Features;

class GmailPrefetchListener extends WebServicePrefetcher.PrefetchListener<Features> {
    final ShareByGmailActivity activity;

    GmailPrefetchListener(ShareByGmailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(WebServicePrefetcher<Features> prefetcher, Features features) {
        if(features != null) {
            activity.hasGmailFriends = features.friendFinder.isGmailEnabled();
        } else {
            activity.hasGmailFriends = false;
        }

        // Reads the flag just set, so the section's visibility follows the latest response.
        if(activity.hasGmailFriends) {
            activity.gmailSection.show();
        } else {
            activity.gmailSection.hide();
        }
    }
}
