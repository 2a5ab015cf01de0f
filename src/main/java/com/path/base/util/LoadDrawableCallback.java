package com.path.base.util;

import android.graphics.Bitmap;

import com.path.base.util.network.HttpDiskCache;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Hands the fetched bitmap to the waiting loadBitmap call and releases it.
 */
class LoadDrawableCallback implements HttpDiskCache.BitmapHttpCacheListener {
    final BaseRichNotificationUtil owner;
    final BitmapHolder holder;
    final CountDownLatch latch;

    LoadDrawableCallback(BaseRichNotificationUtil owner, BitmapHolder holder, CountDownLatch latch) {
        this.owner = owner;
        this.holder = holder;
        this.latch = latch;
    }

    /**
     * Stops once the waiting call has given up.
     */
    @Override
    public boolean shouldContinueProcessing(String url, String extraId) {
        return latch.getCount() > 0;
    }

    @Override
    public void onFetchResult(String url, String extraId, Bitmap bitmap, File file) {
        holder.bitmap = bitmap;
        latch.countDown();
    }
}
