/*
 * A pooled Runnable that makes one processed bitmap and hands it to the owner's processor. Its
 * source is either a drawable resource or an original image that must already sit in
 * HttpDiskCache. withUrl or withRequest must set the fields before run. The result is written back
 * to the disk cache and passed to display, even when processing fails, and then the task returns
 * to its pool.
 */
package com.path.base.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.BaseObjectPool.Poolable;
import com.path.base.pools.ImageTag;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;

public class ImageProcessTask extends Poolable implements Runnable {
    private String url;
    private ImageTag request;
    private int resourceId;
    private String cacheKey;
    private boolean fromCache;

    final ImageTaskHost owner;

    protected ImageProcessTask(ImageTaskHost owner, BaseObjectPool pool) {
        super(owner, pool);
        this.owner = owner;
    }

    public ImageProcessTask withUrl(String url) {
        ImageTag imageTag = new ImageTag();
        imageTag.url = url;
        // A fresh tag makes request.url equal url, and resourceId 0 keeps run out of the resource
        // branch.
        return init(imageTag, url, 0, null, true);
    }

    public ImageProcessTask withRequest(ImageTag request, int resourceId,
            String cacheKey, boolean fromCache) {
        // With url null, run succeeds here only if resourceId is positive and cacheKey is
        // non-null; otherwise it throws inside the try.
        return init(request, null, resourceId, cacheKey, fromCache);
    }

    private ImageProcessTask init(ImageTag request, String url,
            int resourceId, String cacheKey, boolean fromCache) {
        this.request = request;
        this.url = url;
        this.resourceId = resourceId;
        this.cacheKey = cacheKey;
        this.fromCache = fromCache;
        return this;
    }

    @Override
    protected void cleanup() {
        this.request = null;
        this.url = null;
        this.resourceId = 0;
        this.cacheKey = null;
        this.fromCache = false;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            if (request == null || request.url == null) {
                throw new IllegalStateException("No target key provided.");
            }
            // Both checks are needed because cacheKey becomes the cache file name below when there
            // is no url.
            if (resourceId > 0 && cacheKey != null) {
                Bitmap originalBitmap = BitmapFactory.decodeResource(
                        owner.processor.context.getResources(), resourceId);
                bitmap = owner.processor.processBitmap(request.url, originalBitmap);
            } else if (url != null) {
                Bitmap originalBitmap = HttpDiskCache.getInstance().getBitmapFromCache(request.url, null);
                if (originalBitmap == null) {
                    throw new IllegalStateException("Original image is expected to be in cache, but was not found.");
                }
                bitmap = owner.processor.processBitmap(request.url, originalBitmap);
            } else {
                throw new IllegalStateException("No valid drawable resource or URL provided.");
            }
        } catch (Throwable t) {
            // Failures are logged and not rethrown, so bitmap stays null and the finally block
            // still reports to display.
            Logger.error(t, "Unable to process image %s", new Object[] {request == null ? null : request.url});
        } finally {
            if (bitmap != null) {
                // The cache entry is named by url when set, else by cacheKey, under the
                // processor's own cache key.
                HttpDiskCache.getInstance().updateCacheFile(bitmap, url != null ? url : cacheKey, owner.processor.getCacheKey());
            }
            if (request != null) {
                // Display is called even with a null bitmap, so whoever waits on this request is
                // still answered.
                owner.processor.display(bitmap, fromCache, request);
            }
            // Returning the task to its pool comes last, after every read of its fields.
            release();
        }
    }
}
