/*
 * Picks the thumbnail image for a moment. A photo moment needs the live processing state and uses
 * its display photo. A video moment uses the photo attached to its display video. Thumbnail holds
 * the chosen size, URL and grayscale native bitmap, and its bounds are set separately by callers.
 */
package com.path.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.path.base.util.BaseViewUtils;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PhotoInfo;
import com.path.server.path.model2.ServerProcessingState;

public class KirbyViewUtils extends BaseViewUtils {

    public static Thumbnail createThumbnail(Context context, Moment moment) {
        PhotoInfo photo = null;
        // A photo that is not yet live, or a moment of any other type, leaves photo null and the
        // method returns null.
        if(moment.type == Moment.MomentType.photo && moment.state == ServerProcessingState.live)
            photo = moment.getPhotoForDisplay().photo;
        else if(moment.type == Moment.MomentType.video) {
            photo = moment.getVideoForDisplay().photo;
        }

        Thumbnail thumbnail = null;
        if(photo != null) {
            // Medium size and URL are used on devices that support high resolution, small size and
            // URL otherwise; both choices use the same grayscale bitmap.
            thumbnail = supportsHighRes(context) ?
                    new Thumbnail(photo.mediumWidth, photo.mediumHeight, photo.getMediumUrl(), photo.getGrayscaleNativeBitmap()) :
                    new Thumbnail(photo.smallWidth, photo.smallHeight, photo.getSmallUrl(), photo.getGrayscaleNativeBitmap());
        }
        return thumbnail;
    }

    public static class Thumbnail {

        NativeBitmapLruCache.NativeBitmap nativeBitmap;

        int width;
        int height;
        String url;
        /**
         * Bounds start as null and are set only through setBounds.
         */
        private Rect bounds;

        public Thumbnail(int width, int height, String url, NativeBitmapLruCache.NativeBitmap nativeBitmap) {
            this.width = width;
            this.height = height;
            this.url = url;
            this.nativeBitmap = nativeBitmap;
        }

        public Bitmap getBitmap() {
            // A null native bitmap makes this return null instead of throwing.
            return nativeBitmap != null ? nativeBitmap.getBitmap() : null;
        }

        public NativeBitmapLruCache.NativeBitmap getNativeBitmap() {
            return nativeBitmap;
        }

        public Rect getBounds() {
            return bounds;
        }

        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }
    }
}
