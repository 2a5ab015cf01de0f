/*
 * A pooled runnable that loads a request's default image and then its URL from HttpDiskCache,
 * showing each result through BitmapCache.display. A default missing from the cache goes to
 * submitDefault. A URL missing from the cache is fetched through HttpDiskCache.getDrawable with
 * the cache's listener. setup fills the task before each run, and release in finally returns it to
 * its pool, where cleanup clears the fields.
 */
package com.path.base.c;

import android.graphics.Bitmap;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.ImageTag;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;

public class ImageTask extends BaseObjectPool.Poolable implements Runnable {

    final ImageTaskPool pool;
    private String url;
    private int defaultResId;
    private String defaultKey;
    private ImageTag request;

    protected ImageTask(ImageTaskPool pool, BaseObjectPool The_pool) {
        super(pool, The_pool);
        this.pool = pool;
    }

    public ImageTask setup(String url, int defaultId, String defaultKey, ImageTag request) {
        this.url = url;
        this.defaultResId = defaultId;
        this.defaultKey = defaultKey;
        this.request = request;
        return this;
    }

    @Override
    protected void cleanup() {
        url = null;
        defaultResId = 0;
        defaultKey = null;
        request = null;
    }

    @Override
    public void run() {
        try {
            // nothing to do once the processor has been destroyed
            if (!pool.processor.active) {
                return;
            }
            // The default counts as final only when no URL follows it, as with a positive resource
            // and url null.
            if (defaultResId > 0) {
                try {
                    Bitmap bitmap = HttpDiskCache.getInstance().getBitmapFromCache(defaultKey, pool.processor.getCacheKey());
                    // Checked again after each disk read, because destroy may have run in the
                    // meantime.
                    if (!pool.processor.active) {
                        return;
                    }
                    if (bitmap != null) {
                        pool.processor.display(bitmap, url == null, request);
                    } else {
                        pool.processor.submitDefault(request, defaultResId, defaultKey, url == null);
                    }
                } catch (Throwable t) {
                    if (Logger.isDebugEnabled()) {
                        Logger.error(t, "Unable to process default image resource %s for URL %s", Integer.toHexString(defaultResId), url);
                    }
                    // A failed default still produces a null display, so the view gets a result.
                    pool.processor.display(null, url == null, request);
                }
            }

            if (!pool.processor.active) {
                return;
            }

            // Without a URL, the default was the whole request.
            if (url == null) {
                return;
            }

            try {
                Bitmap bitmap = HttpDiskCache.getInstance().getBitmapFromCache(url, pool.processor.getCacheKey());
                if (!pool.processor.active) {
                    return;
                }

                if (bitmap != null) {
                    pool.processor.display(bitmap, true, request);
                } else {
                    // On a miss, the fetch result arrives later in the listener's onFetchResult,
                    // which calls submitUrl.
                    HttpDiskCache.getInstance().getDrawable(url, null, false, pool.processor.cacheListener);
                }
            } catch (Throwable t) {
                if (Logger.isDebugEnabled()) {
                    Logger.error(t, "Unable to process image URL %s", url);
                }
                pool.processor.display(null, true, request);
            }
        } finally {
            // Runs on every exit path, including the early returns and caught failures, so the
            // task goes back to its pool.
            release();
        }
    }

}
