/*
 * Stores in the owner's cachedFile the url and file the video cache reports, then unregisters
 * itself, so only the first report for a new file is kept until load registers the listener again.
 */
package com.path.views;

import android.util.Pair;

import com.path.base.App;

import java.io.File;

class VideoCacheCallback implements com.danikula.videocache.CacheListener {

    final CoverMainExoView owner;

    VideoCacheCallback(CoverMainExoView owner) {
        this.owner = owner;
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Files are compared by reference, so a report carrying the same File object changes
        // nothing.
        if (owner.cachedFile == null || owner.cachedFile.second == null || owner.cachedFile.second != file) {
            owner.cachedFile = new Pair<>(url, file);
            if (App.videoCache != null) {
                App.videoCache.unregisterCacheListener(this);
            }
        }
    }
}
