/*
 * Applies prefetched feature settings to the Twitter share screen. A null result counts as Twitter
 * disabled; otherwise the friend finder's Twitter flag decides. The stored flag then picks whether
 * the status view shows enabled or disabled.
 */
package com.path.activities.share;

import com.path.base.util.network.WebServicePrefetcher;
import com.path.server.path.model2.Features;

class TwitterFeaturesListener extends WebServicePrefetcher.PrefetchListener {
    final ShareByTwitterActivity activity;

    TwitterFeaturesListener(ShareByTwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(WebServicePrefetcher source, Object data) {
        // The cast assumes the prefetcher delivers a Features object.
        applyFeatures(source, (Features) data);
    }

    public void applyFeatures(WebServicePrefetcher<Features> source, Features features) {
        if (features != null) {
            activity.twitterEnabled = features.friendFinder.isTwitterEnabled();
        } else {
            activity.twitterEnabled = false;
        }

        if (activity.twitterEnabled) {
            activity.statusView.showEnabled();
        } else {
            activity.statusView.showDisabled();
        }
    }

}
