/*
 * Queues a CLICK feedback job for its Ad record whenever the Facebook ad it is attached to is
 * clicked; the clicked SDK ad itself is not inspected.
 */
package com.path.util;

import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;

class NativeAdClickListener extends com.facebook.ads.AbstractAdListener {
    final NativeAdManager manager;
    final Ad ad;

    NativeAdClickListener(NativeAdManager manager, Ad ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad clickedAd) {
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.CLICK, null));
    }
}
