/*
 * Fills Ad records added to this cache with Facebook native ads from one NativeAdsManager. Each
 * batch of added Ads updates the placement id and posts one of three tasks to the front of
 * ThreadUtil's queue: build the manager if none exists, reload if it holds no unique ads,
 * otherwise show. NativeAdsListener runs the show task once ads load and reports every pending Ad
 * on error. Showing takes one native ad per pending id, stores it, and queues impression or
 * no-impression feedback.
 */
package com.path.util;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.events.RefreshFeedLocalOnlyEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.model.AdCardCache;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

import de.greenrobot.event.EventBus;

public class NativeAdManager extends AdCache<NativeAd> {
    public static final EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags = EnumSet.of(NativeAd.MediaCacheFlag.IMAGE);
    NativeAdsManager nativeAdsManager;
    String placementId = null;

    /**
     * These are kept as fixed Runnable objects so that removeCallbacks can find and drop a copy
     * posted earlier; several batches that arrive before the queue runs collapse into one run.
     */
    final Runnable loadTask = () -> loadNativeAds();
    final Runnable initTask = () -> initAdsManager();
    final Runnable showTask = () -> showPendingAds();


    NativeAdManager() {
    }


    private void loadNativeAds() {
        nativeAdsManager.loadAds(mediaCacheFlags);
    }

    public static NativeAdManager getInstance() {
        return NativeAdManagerHolder.instance;
    }

    @Override
    public void onAdsAdded(Collection<Ad> ads) {
        // The first Ad with a placement id wins, and a batch without one keeps the earlier id.
        for (Ad ad : ads) {
            if (ad.facebookAnPlacementId != null) {
                placementId = ad.facebookAnPlacementId;
                break;
            }
        }
        if (nativeAdsManager == null) {
            ThreadUtil.getHandler().removeCallbacks(initTask);
            ThreadUtil.postAtFront(initTask);
        } else if (nativeAdsManager.getUniqueNativeAdCount() == 0) {
            ThreadUtil.getHandler().removeCallbacks(loadTask);
            ThreadUtil.postAtFront(loadTask);
        } else {
            ThreadUtil.getHandler().removeCallbacks(showTask);
            ThreadUtil.postAtFront(showTask);
        }
    }

    private void initAdsManager() {
        // Builds nothing until a placement id has been seen.
        if (placementId == null) {
            return;
        }
        // The third argument is the number of ads requested from the manager, here 3.
        nativeAdsManager = new NativeAdsManager(App.getAppContext(), placementId != null? placementId : "YOUR_FAN_PLACEMENT_ID", 3);
        nativeAdsManager.setListener(new NativeAdsListener(this));
        nativeAdsManager.loadAds(mediaCacheFlags);
    }

    private void showPendingAds() {
        if (nativeAdsManager == null) {
            return;
        }
        boolean addedAd = false;
        Iterator<String> iterator = getAdIds().iterator();
        while (iterator.hasNext()) {
            final String id = iterator.next();
            final Ad ad = getAd(id);
            // The id is removed through the iterator before the native ad is stored under it.
            iterator.remove();
            final NativeAd nativeAd = nativeAdsManager.nextNativeAd();
            if (nativeAd != null) {
                nativeAd.setAdListener(new NativeAdClickListener(this, ad));
                put(id, nativeAd);
                NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.IMPRESS, null));
                addedAd = true;
            } else {
                // A null result still removes the id and is reported with error code 0.
                reportNoImpression(ad, new AdError(0, "nextNativeAd returned null"));
            }
        }
        // At most one refresh event is posted per run, and only if at least one ad was stored.
        if (addedAd) {
            EventBus.getDefault().post(new RefreshFeedLocalOnlyEvent());
        }
    }

    void reportNoImpression(Ad ad, AdError adError) {
        // Drops this Ad's card from AdCardCache first. A null adError is reported as code 0 with
        // "no error message".
        AdCardCache.getInstance().removeByAd(ad);
        HashMap<String, Object> errorMap = new HashMap<>(2);
        errorMap.put("code", adError != null ? adError.getErrorCode() : 0);
        errorMap.put("additional_message", adError != null ? adError.getErrorMessage() : "no error message");
        NormalJobManager.getInstance()
                .addJob(new AdFeedBackJob(ad, AdFeedbackType.NO_IMPRESS, errorMap));
    }
}
