/*
 * Receives prefetched Features results through the WebServicePrefetcher listener callback, and
 * keeps the NuxSplashScreenFragment it was created for in the fragment field.
 */
package com.path.base.fragments.nux;

import com.path.base.util.network.WebServicePrefetcher;
import com.path.server.path.model2.Features;

class FeaturesPrefetchListener extends WebServicePrefetcher.PrefetchListener<Features> {
    final NuxSplashScreenFragment fragment;

    FeaturesPrefetchListener(NuxSplashScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(WebServicePrefetcher<Features> fetcher, Features feature) {
    }
}
