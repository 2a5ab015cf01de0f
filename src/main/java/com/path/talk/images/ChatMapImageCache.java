/*
 * Shows static map images in chat and shows a gray box while cleared. buildUrl asks for a map
 * taller by twice GoogleMapHelper's cached size, and processBitmap crops that padding off the top
 * and bottom. For example, height 200 with a cached size of 20 requests 240 rows, and the crop
 * keeps rows 20 through 219.
 */
package com.path.talk.images;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.R;
import com.path.base.c.ImageViewTarget;
import com.path.base.util.GoogleMapHelper;
import com.path.common.util.Logger;

public class ChatMapImageCache extends ImageViewTarget {
    /**
     * Cached bitmaps are stored under this key.
     */
    private final String cacheKey = "ChatMap8.0.0";

    @Override
    protected Bitmap processBitmap(String key, Bitmap existingBitmap) {
        try {
            // remove the extra rows that buildUrl requests above and below the map
            int paddingRows = GoogleMapHelper.getCachedSize();
            // A bitmap no taller than twice the padding gives a height of zero or less,
            // createBitmap throws, and the catch returns null.
            int imageHeight = existingBitmap.getHeight() - paddingRows*2;
            // The crop starts right after the top padding, so the padding rows are fully
            // removed.
            return Bitmap.createBitmap(existingBitmap, 0, paddingRows, existingBitmap.getWidth(), imageHeight);
        } catch (Throwable e) {
            Logger.error(e, "Unable to crop map");
            return null;
        }
    }

    @Override
    protected void clearImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.gray_box);
    }

    @Override
    protected String getCacheKey() {
        return cacheKey;
    }

    public static String buildUrl(int width, int height, double lat, double lng, int zoom, boolean retina, GoogleMapHelper.Channel channel) {
        return GoogleMapHelper.getStaticMapUrl(width, height + GoogleMapHelper.getCachedSize()*2, lat, lng, zoom, retina, channel);
    }
}
