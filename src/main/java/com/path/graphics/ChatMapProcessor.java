package com.path.graphics;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.MyApplication;
import com.path.R;
import com.path.util.GoogleMapHelper;
import com.path.common.util.VersionUtil;

import roboguice.util.Ln;

public class ChatMapProcessor extends HttpImageViewProcessor {
    private final String cacheKey;

    public ChatMapProcessor() {
        // The app version is part of the cache name, so bitmaps cached by a different version are
        // not reused.
        cacheKey = "ChatMap" + VersionUtil.getVersionNameFromManifest(MyApplication.getInstance().getApplicationContext());
    }

    public static String getMapUrl(int width, int height, double latitude, double longitude, int zoom, boolean includeTrackerBadge) {
        // The map is requested taller by twice the base size, giving a margin above and below that
        // transform crops away.
        return GoogleMapHelper.getStaticMapUrl(width, height + GoogleMapHelper.getBaseSize() * 2, latitude, longitude, zoom, includeTrackerBadge);
    }

    // Crops away the extra margin requested above and below the map in getMapUrl
    @Override
    protected Bitmap transform(String photoId, Bitmap originalImage) {
        Bitmap croppedBitmap = null;
        try {
            int baseSize = GoogleMapHelper.getBaseSize();
            // Example: with a base size of 20 and a 240-pixel image, 200 rows are kept.
            int actualHeight = originalImage.getHeight() -  baseSize * 2;
            // The crop starts at baseSize. It returns null when the crop fails, for example on
            // an image shorter than twice the base size.
            croppedBitmap = Bitmap.createBitmap(originalImage, 0, baseSize, originalImage.getWidth(), actualHeight);
        } catch (Throwable e) {
            Ln.e(e, "Unable to crop map");
        }

        return croppedBitmap;
    }

    @Override
    protected void clearImage(ImageView imageView)
    {
        imageView.setImageResource(R.drawable.ww_map_placeholder);
    }

    @Override
    protected String getCacheName() {
        return cacheKey;
    }
}
