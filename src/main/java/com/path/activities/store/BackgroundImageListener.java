/*
 * Receives the asynchronously loaded background bitmap, wraps it in a drawable and hands it to the
 * UI thread through BackgroundUpdater. accept lets the cache skip delivery once the activity is
 * finishing or has no background layout.
 */
package com.path.activities.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.path.util.network.HttpDiskCache.BitmapHttpCacheListener;

import javax.annotation.Nullable;

class BackgroundImageListener implements BitmapHttpCacheListener {

    final ProductActivity activity;

    BackgroundImageListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(String requestedUrl, @Nullable String localFilePath, @Nullable Bitmap bitmap) {
        // A failed load gives a null bitmap and leaves the background unchanged.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            activity.runOnUiThread(new BackgroundUpdater(this, drawable));
        }
    }

    @Override
    public boolean accept(String url, @Nullable String localFilePath) {
        return !activity.isFinishing() && activity.backgroundLayout != null;
    }
}
