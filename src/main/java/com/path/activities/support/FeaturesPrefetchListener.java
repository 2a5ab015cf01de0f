/*
 * Stores the supported-features answer in the owning PostNuxSession, then detaches the session's
 * prefetch listener so it acts once per session.
 */
package com.path.activities.support;

import com.path.base.tasks.GetSupportedFeaturesPrefetcher;
import com.path.base.util.network.WebServicePrefetcher;
import com.path.server.path.model2.Features;

class FeaturesPrefetchListener extends WebServicePrefetcher.PrefetchListener {
    final PostNuxSession session;
    FeaturesPrefetchListener(PostNuxSession session) {
        this.session = session;
    }

    @Override
    public void onResponse(WebServicePrefetcher prefetcher, Object response) {
        onFeaturesPrefetched(prefetcher, (Features) response);
    }

    public void onFeaturesPrefetched(WebServicePrefetcher<Features> prefetcher, Features features) {
        // A null answer leaves the listener registered, so a later prefetch answer can still fill
        // the session.
        if (features != null) {
            session.features = features;
            GetSupportedFeaturesPrefetcher.getInstance().removePrefetchListener(session.prefetchListener);
        }
    }
}
