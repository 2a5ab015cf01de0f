/*
 * Records which cache file and URL the shared video cache reports for an ExoCoverstoryLoopPlayer,
 * storing them in the player's pendingCache pair and then unregistering itself.
 */
package com.path.views;

import android.util.Pair;

import com.path.base.App;

import java.io.File;

class CoverstoryCacheListener implements com.danikula.videocache.CacheListener {

    final ExoCoverstoryLoopPlayer player;

    CoverstoryCacheListener(ExoCoverstoryLoopPlayer player) {
        this.player = player;
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // The File comparison is by reference, so a new File object for the same path still
        // replaces the pair.
        if (player.pendingCache == null || player.pendingCache.second == null || player.pendingCache.second != cacheFile) {
            player.pendingCache = new Pair<>(url, cacheFile);
            if (App.videoCache != null) {
                App.videoCache.unregisterCacheListener(this);
            }
        }
    }
}
