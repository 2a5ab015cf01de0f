/*
 * Records the URL and cache file reported by the video cache in an InlineVideoPlayer's
 * cachedSource, which onPlayerError uses to drop a bad file, then unregisters itself.
 */
package com.path.views;

import android.util.Pair;

import com.path.base.App;

import java.io.File;

class VideoCacheListener implements com.danikula.videocache.CacheListener {

    final InlineVideoPlayer player;

    VideoCacheListener(InlineVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // The File comparison is by reference, so an equal path in a new object still replaces the
        // pair.
        if (player.cachedSource == null || player.cachedSource.second == null || player.cachedSource.second != cacheFile) {
            player.cachedSource = new Pair<>(url, cacheFile);
            if (App.videoCache != null) {
                App.videoCache.unregisterCacheListener(this);
            }
        }
    }
}
