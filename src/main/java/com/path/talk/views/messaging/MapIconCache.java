package com.path.talk.views.messaging;

import android.widget.ImageView;

import com.path.base.util.GoogleMapHelper;
import com.path.base.util.ScrollAwareImageLoader;
import com.path.talk.images.ChatMapImageCache;

import java.util.Collection;

/**
 * Loads map snapshots for rows, keyed by row position.
 */
class MapIconCache extends ScrollAwareImageLoader<Integer> {
    private final ChatMapImageCache cache = (ChatMapImageCache) getDelegate();

    public MapIconCache() {
        super(new ChatMapImageCache());
    }

    public void drainQueue() {
        // Drops the rows still waiting for a map and resets visibility so no stale row stays prioritised.
        cache.clear();
        setVisibleIds(null);
    }

    public void setMapIcon(ImageView imageView, int width, int height, double lat, double lng, int zoom, boolean hdpi, GoogleMapHelper.Channel channel) {
        setDrawableOnImageView(imageView, ChatMapImageCache.buildUrl(width, height, lat, lng, zoom, hdpi, channel));
    }
}
