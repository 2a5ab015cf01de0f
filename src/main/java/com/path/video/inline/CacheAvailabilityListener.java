/*
 * Records the first file the video cache reports into the owning InlineVideoView's cacheEntry as a
 * url and file pair, then unregisters itself. onPlayerError later uses that entry to delete a
 * cached file the extractor cannot read and prepare the URL again.
 */
package com.path.video.inline;

import android.util.Pair;

import com.danikula.videocache.CacheListener;
import com.path.base.App;

import java.io.File;

class CacheAvailabilityListener implements CacheListener {
    final InlineVideoView owner;

    CacheAvailabilityListener(InlineVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        if (owner.cacheEntry == null || owner.cacheEntry.second == null || owner.cacheEntry.second != cacheFile) {
            owner.cacheEntry = new Pair<>(url, cacheFile);
            if (App.videoCache != null) {
                App.videoCache.unregisterCacheListener(this);
            }
        }
    }
}
