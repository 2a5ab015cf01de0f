/*
 * Pairs a video's Uri with its thumbnail Bitmap in final fields; the getters return those same
 * references, so the bitmap is shared, not copied.
 */
package com.path.events.camera;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoThumbCreatedEvent {

    private final Uri videoUri;
    private final Bitmap thumb;

    public VideoThumbCreatedEvent(Uri videoUri, Bitmap thumb) {
        this.videoUri = videoUri;
        this.thumb = thumb;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public Bitmap getThumb() {
        return thumb;
    }
}
