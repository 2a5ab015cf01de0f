/*
 * Reports Google ad loader events for one Ad back to its GoogleNativeAdManager and the feedback
 * job queue. A load failure removes the ad from the manager and queues a NO_IMPRESS job carrying
 * the error code. Opening the ad queues a CLICK job, and the other callbacks only log.
 */
package com.path.util;

import com.google.android.gms.ads.AdListener;
import com.path.common.util.Logger;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;

import java.util.HashMap;

class GoogleAdListener extends AdListener{
    final GoogleNativeAdManager manager;
    final Ad ad;

    GoogleAdListener(GoogleNativeAdManager manager, Ad ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void onAdClosed() {
        Logger.debug("# google/ads onAdClosed " + ad);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        manager.removeAd(ad.id);
        // Sized for the single code entry the job receives.
        HashMap<String, Object> errorMap = new HashMap<>(1);
        errorMap.put("code", errorCode);
        NormalJobManager.getInstance()
                .addJob(new AdFeedBackJob(ad, AdFeedbackType.NO_IMPRESS, errorMap));
        Logger.debug("# google/ads onAdFailedToLoad " + errorCode + " " + ad);
    }

    @Override
    public void onAdLeftApplication() {
        Logger.debug("# google/ads onAdLeftApplication " + ad);
    }

    @Override
    public void onAdLoaded() {
        Logger.debug("# google/ads onAdLoaded " + ad);
    }

    @Override
    public void onAdOpened() {
        Logger.debug("# google/ads onAdOpened " + ad);
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.CLICK, null));
    }
}
