/*
 * Handles the outcome of one InMobi native ad load for a given Ad and updates the owning manager.
 * On success it removes any earlier entries for the ad id, stores the new native object with the
 * manager and queues an impression feedback job. If the manager still holds a live activity, it
 * also posts a local feed refresh event. On failure it removes the ad's entries and queues a
 * no-impression feedback job that carries the status code and message. The remaining listener
 * callbacks have empty bodies.
 */
package com.path.util;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.path.events.RefreshFeedLocalOnlyEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

class NativeAdLoadCallback implements InMobiNative.NativeAdListener {
    /**
     * Owner whose loadedAds map, removeAd, put and activityRef are read or changed by both load
     * callbacks.
     */
    final InMobiNativeManager manager;
    /**
     * The ad this load belongs to; its id keys every manager update, and it is passed to each
     * feedback job.
     */
    final Ad ad;

    NativeAdLoadCallback(InMobiNativeManager ownerManager, Ad ad) {
        this.manager = ownerManager;
        this.ad = ad;
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        InMobiNative keptReference;
        if(manager.loadedAds.containsKey(ad.id)) {
            keptReference = manager.loadedAds.remove(ad.id);
        }
        manager.loadedAds.remove(ad.id);
        manager.removeAd(ad.id);
        manager.put(ad.id, inMobiNative);
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.IMPRESS, null));
        // The refresh is posted only when activityRef is set and its activity has not been
        // collected; the impression job above is queued either way.
        if(manager.activityRef != null && manager.activityRef.get() != null) {
            EventBus.getDefault().post(new RefreshFeedLocalOnlyEvent());
        }
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        InMobiNative keptReference;
        if(manager.loadedAds.containsKey(ad.id)) {
            keptReference = manager.loadedAds.remove(ad.id);
        }
        manager.loadedAds.remove(ad.id);
        manager.removeAd(ad.id);
        HashMap<String, Object> details = new HashMap<>(1);
        // A null status falls back to code 0 and a fixed message, so the details map always has
        // both keys.
        Object code = inMobiAdRequestStatus!=null ? inMobiAdRequestStatus.getStatusCode() : 0;
        String message = inMobiAdRequestStatus!=null ? inMobiAdRequestStatus.getMessage() : "no error message";
        details.put("code", code);
        details.put("additional_message", message);
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.NO_IMPRESS, details));
    }

    @Override
    public void onAdClicked(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdImpressed(InMobiNative inMobiNative) {

    }

    @Override
    public void onAdStatusChanged(InMobiNative inMobiNative) {

    }

    @Override
    public void onMediaPlaybackComplete(InMobiNative inMobiNative) {

    }

    @Override
    public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

    }
}
