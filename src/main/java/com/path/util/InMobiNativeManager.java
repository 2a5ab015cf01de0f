/*
 * Loads InMobi native ads for Ad records added to this cache, which needs a live Activity that is
 * held only weakly. Each added Ad is dropped at once when no Activity is set; otherwise it is
 * loaded in a task posted to the front of ThreadUtil's queue. That task checks again, creates an
 * InMobiNative, records it in loadedAds and starts the load. remove and clear destroy the cached
 * InMobiNative objects before the base cache forgets them.
 */
package com.path.util;

import android.app.Activity;

import com.inmobi.ads.InMobiNative;
import com.path.base.util.ThreadUtil;
import com.path.server.path.model2.Ad;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InMobiNativeManager extends AdCache<InMobiNative>{
    final Map<String, InMobiNative> loadedAds = Collections.synchronizedMap(new HashMap<String, InMobiNative>());
    WeakReference<Activity> activityRef;

    public static InMobiNativeManager getInstance() {
        return InstanceHolder.instance;
    }
    InMobiNativeManager() {
        super();
    }

    public void setActivity(Activity activity) {
        // A new reference is made only when none exists, the old one was cleared, or the Activity
        // differs.
        if (activityRef == null || activityRef.get() == null || activityRef.get() != activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public void clearActivity() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public void remove(String adId) {
        InMobiNative ad = get(adId);
        if (ad != null) {
            ad.destroy();
        }
        super.remove(adId);
    }

    @Override
    public void clear() {
        for (InMobiNative ad : getAll()) {
            ad.destroy();
        }
        super.clear();
    }

    @Override
    protected void onAdsAdded(Collection<Ad> ads) {
        for (Ad ad : ads) {
            // instanceof is false for null, so this check also catches a cleared reference.
            if (activityRef == null || !(activityRef.get() instanceof Activity)) {
                removeAd(ad.id);
                continue;
            }
            final InMobiNativeManager manager = this;
            ThreadUtil.postAtFront(() -> manager.loadInMobiAd(ad));
        }
    }

    private void loadInMobiAd(Ad ad) {
        // The Activity may have gone away between posting this task and running it.
        if (activityRef == null || !(activityRef.get() instanceof Activity)) {
            removeAd(ad.id);
            return;
        }

        final InMobiNative inMobiNative = new InMobiNative(activityRef.get(),
                Long.parseLong("inmobi_native".equals(ad.dspId) ? ad.inmobiNativePlacementId : ad.inmobiVideoPlacementId),
                new NativeAdLoadCallback(this, ad));
        loadedAds.put(ad.id, inMobiNative);
        inMobiNative.load();
    }
}
