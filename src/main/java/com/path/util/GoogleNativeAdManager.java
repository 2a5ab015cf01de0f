/*
 * Loads Google native ads for each Ad record handed to this cache and stores the results under
 * that Ad's id. onAdsAdded builds an AdLoader per Ad from its DFP unit id that accepts both
 * app-install and content ads, wires in a GoogleAdListener and the shared options, and sends a
 * request carrying the Ad's targeting attributes. Either loaded callback calls removeAd and put
 * for the id, queues an IMPRESS job, and posts RefreshFeedLocalOnlyEvent when hasNoAds() is true.
 */
package com.path.util;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.path.base.App;
import com.path.common.util.Logger;
import com.path.events.RefreshFeedLocalOnlyEvent;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;

import java.util.Collection;

import de.greenrobot.event.EventBus;

public class GoogleNativeAdManager extends AdCache<com.google.android.gms.ads.formats.NativeAd> {
    /**
     * Shared by every loader: landscape images, one image per asset, image assets loaded rather
     * than returned only as URLs, and video starting muted.
     */
    public static final NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
            .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
            .setRequestMultipleImages(false)
            .setReturnUrlsForImageAssets(false)
            .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
            .build();

    public static GoogleNativeAdManager getInstance() {
        return GoogleNativeAdManagerHolder.instance;
    }

    /**
     * Package-private: the single instance comes from GoogleNativeAdManagerHolder.
     */
    GoogleNativeAdManager() {
        super();
    }

    @Override
    protected void onAdsAdded(Collection<Ad> ads) {
        for (Ad ad : ads) {
            final GoogleNativeAdManager manager = this;
            AdLoader adLoader = new AdLoader.Builder(App.getAppContext(), ad.googleDfpUnitId)
                    .forAppInstallAd(nativeAppInstallAd -> manager.onAppInstallAdLoaded(ad, nativeAppInstallAd))
                    .forContentAd(nativeContentAd -> manager.onContentAdLoaded(ad, nativeContentAd))
                    .withAdListener(new GoogleAdListener(this, ad))
                    .withNativeAdOptions(nativeAdOptions)
                    .build();

            PublisherAdRequest request;
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            // With no targetAttrs, the request goes out without custom targeting. Otherwise every
            // key is added with its value.
            if (ad.targetAttrs != null) {
                for (String key : ad.targetAttrs.keySet()) {
                    builder.addCustomTargeting(key, ad.targetAttrs.get(key));
                }
            }

            request = builder.build();
            adLoader.loadAd(request);
            Logger.debug("# google/ads start loadAd " + ad);
        }
    }

    /**
     * Runs when the loader returns an app-install ad for this Ad; onContentAdLoaded does the same
     * for content ads.
     */
    private void onAppInstallAdLoaded(Ad ad, NativeAppInstallAd nativeAppInstallAd) {
        Logger.debug("# google/ads onAppInstallAdLoaded " + ad);
        removeAd(ad.id);
        put(ad.id, nativeAppInstallAd);
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.IMPRESS, null));
        if (hasNoAds()) {
            EventBus.getDefault().post(new RefreshFeedLocalOnlyEvent());
        }
    }

    private void onContentAdLoaded(Ad ad, NativeContentAd nativeContentAd) {
        removeAd(ad.id);
        Logger.debug("# google/ads onContentAdLoaded " + ad);
        removeAd(ad.id);
        put(ad.id, nativeContentAd);
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(ad, AdFeedbackType.IMPRESS, null));
        if (hasNoAds()) {
            EventBus.getDefault().post(new RefreshFeedLocalOnlyEvent());
        }
    }



}
