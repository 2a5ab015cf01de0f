/*
 * Receives a fetched bitmap for a rich notification, stores it in the shared ImageHolder, and
 * releases a waiting thread through the latch.
 */
package com.path.util;

import android.graphics.Bitmap;

import com.path.base.util.network.HttpDiskCache;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class NotificationImageListener implements HttpDiskCache.BitmapHttpCacheListener {
    final RichNotificationUtil owner;
    final ImageHolder holder;
    final CountDownLatch latch;

    NotificationImageListener(RichNotificationUtil owner, ImageHolder holder, CountDownLatch latch) {
        this.owner = owner;
        this.holder = holder;
        this.latch = latch;
    }

    @Override
    public boolean shouldContinueProcessing(String url, String userData) {
        // Never asks the cache to stop the fetch.
        return true;
    }

    @Override
    public void onFetchResult(String uri, String userData, Bitmap bitmap, File file) {
        // The write and the countDown both happen while holding the holder's lock. A null bitmap
        // is stored too and still releases the latch.
        synchronized (this.holder) {
            this.holder.image = bitmap;
            this.latch.countDown();
        }
    }
}
