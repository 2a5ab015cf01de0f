/*
 * Keeps two maps keyed by the same id: adCache holds raw Ad objects as they arrive, and cache
 * holds items of type T that subclasses build and store with put. addAds filters an incoming list,
 * records each unseen ad in adCache and hands the whole new batch to the subclass through
 * onAdsAdded. remove and clear act on both maps together so they stay in step, while the protected
 * accessors let subclasses read or drop raw ads without touching the built items.
 */
package com.path.util;

import com.path.base.util.LimitedHashMap;
import com.path.server.path.model2.Ad;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdCache<T> {

    /**
     * Collections.synchronizedMap guards single calls only, so code that iterates the values view
     * returned by getAll must hold the map's lock itself.
     */
    private final Map<String, T> cache = Collections.synchronizedMap(new LimitedHashMap<String, T>(10));
    private final Map<String, Ad> adCache = new ConcurrentHashMap<String, Ad>();

    protected abstract void onAdsAdded(Collection<Ad> ads);

    public final void addAds(List<Ad> ads) {
        if(ads == null || ads.isEmpty()){
            return;
        }
        List<Ad> newAds = new ArrayList<Ad>();
        Iterator<Ad> iterator = ads.iterator();
        while (iterator.hasNext()) {
            Ad next = iterator.next();
            // An id counts as known if either map has it, so an ad that is already built or still
            // pending is not reported twice. Repeats within the same list are skipped too, because
            // putAd stores each ad before the next element is checked.
            if(cache.containsKey(next.id) || adCache.containsKey(next.id)){
                continue;
            }
            putAd(next.id, next);
            newAds.add(next);
        }
        // The subclass callback is skipped when every ad in the list was already known.
        if (!newAds.isEmpty()) {
            onAdsAdded(newAds);
        }
    }

    public final Collection<T> getAll() {
        return cache.values();
    }

    public final T get(String momentId) {
        return cache.get(momentId);
    }

    public final boolean hasNoAds() {
        return adCache.isEmpty();
    }

    public final boolean containsKey(String momentId){
        return cache.containsKey(momentId);
    }

    public void remove(String momentId) {
        adCache.remove(momentId);
        cache.remove(momentId);
    }

    public void clear() {
        adCache.clear();
        cache.clear();
    }


    private void putAd(String momentId, Ad viewableAd) {
        adCache.put(momentId, viewableAd);
    }

    protected final Collection<Ad> getAds() {
        return adCache.values();
    }

    protected final Set<String> getAdIds() {
        return adCache.keySet();
    }

    protected final void removeAd(String momentId) {
        adCache.remove(momentId);
    }

    protected final Ad getAd(String momentId) {
        return adCache.get(momentId);
    }

    protected final void put(String momentId, T item) {
        cache.put(momentId, item);
    }
}
