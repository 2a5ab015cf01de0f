/*
 * Bridges HttpDiskCache fetches back to a BitmapCache: fetches continue only while the cache is
 * active, and each completed fetch passes its URL to submitUrl.
 */
package com.path.base.c;

import android.graphics.Bitmap;

import com.path.base.util.network.HttpDiskCache.BitmapHttpCacheListener;

import java.io.File;

class ImageLoaderCacheListener implements BitmapHttpCacheListener {

    final BitmapCache processor;

    ImageLoaderCacheListener(BitmapCache processor) {
        this.processor = processor;
    }

    @Override
    public void onFetchResult(String url, String cachedKey, Bitmap bitmap, File f) {
        if (!processor.active) {
            return;
        }

        // The fetched bitmap and file go unused here; only the URL is resubmitted.
        processor.submitUrl(url);
    }

    @Override
    public boolean shouldContinueProcessing(String url, String cacheKey) {
        return processor.active;
    }

}
