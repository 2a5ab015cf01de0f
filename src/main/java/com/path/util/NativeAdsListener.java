/*
 * Connects a NativeAdsManager's load results to NativeAdManager. A successful load runs its show
 * task right away on the callback's thread. An error removes every Ad from getAds() through the
 * iterator and reports each one through reportNoImpression with the SDK error.
 */
package com.path.util;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.path.server.path.model2.Ad;

import java.util.Iterator;

class NativeAdsListener implements NativeAdsManager.Listener {
    final NativeAdManager manager;

    NativeAdsListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdsLoaded() {
        manager.showTask.run();
    }

    @Override
    public void onAdError(AdError adError) {
        Iterator<Ad> iterator = manager.getAds().iterator();
        while (iterator.hasNext()) {
            Ad ad = iterator.next();
            iterator.remove();
            manager.reportNoImpression(ad, adError);
        }
    }
}
