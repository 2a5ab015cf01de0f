/*
 * Builds a fixed-size bitmap cache on top of PathCacheHelper. Sources are fetched as files through
 * the helper, entries are kept in a named disk cache and a ref-counting LRU memory cache, bitmaps
 * are scaled to the fixed width and height, and tasks run on background threads. The helper's
 * lifecycle callbacks clear the cache when the activity stops and resume it when it starts, and
 * each timeout is counted.
 */
package com.path.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.path.base.App;
import com.path.base.util.ThreadUtil;
import com.path.common.cache.DiskLruCache;
import com.path.common.util.bugs.ErrorReporting;
import com.path.frida.BaseRgbBitampCache.BitmapRequest;
import com.path.frida.BaseRgbBitampCache.Callback;
import com.path.frida.BaseRgbBitampCache.ProcessCheck;
import com.path.frida.BaseRgbBitampCache.RefCountingMemoryCache;
import com.path.frida.FixedSizeBitmapCache;
import com.path.frida.RefCountedBitmapDrawable;
import com.path.frida.RefCountingLruCache;

import java.io.File;
import java.io.IOException;

public abstract class PathFixedSizeBitmapCache extends FixedSizeBitmapCache implements PathCacheHelper.Callback {
    private final PathCacheHelper cacheHelper;

    @Override
    protected Object fetchSource(BitmapRequest request, ProcessCheck check) {
        return fetchFile(request, check);
    }

    public PathFixedSizeBitmapCache(Context context, String cacheName, int w, int h, Bitmap.Config colorDepth, int memoryCacheSize, int poolSize, int requestedCacheSize) {
        super(context, w, h, colorDepth, poolSize);
        App.inject(this);
        try {
            // A 60000 ms timeout gives 60 one-second waits; the helper is created first because
            // openDiskCache is an instance method on it.
            cacheHelper = new PathCacheHelper(context, 60000, this);
            // entrySize is passed as numValues, so the disk limit is entrySize ×
            // requestedCacheSize.
            diskCache = cacheHelper.openDiskCache(context, cacheName, 1, entrySize, requestedCacheSize);
            memoryCache = new RefCountingLruCache<RefCountedBitmapDrawable>(memoryCacheSize);
        } catch (IOException e) {
            ErrorReporting.report("cannot initialize bitmap cache.", e);
            // Wrapped unchecked, so the constructor fails instead of leaving the caches null.
            throw new RuntimeException(e);
        }
    }

    private DiskLruCache diskCache;

    @Override
    protected final DiskLruCache getDiskCache() {
        return diskCache;
    }

    private RefCountingMemoryCache<RefCountedBitmapDrawable> memoryCache;

    @Override
    protected final RefCountingMemoryCache<RefCountedBitmapDrawable> getMemoryCache() {
        return memoryCache;
    }

    protected File fetchFile(final BitmapRequest request, final ProcessCheck check) {
        return cacheHelper.fetchFile(request, check);
    }

    @Override
    protected BitmapDrawable createBlankDrawable() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        return createDrawable(bitmap);
    }

    @Override
    protected BitmapDrawable createDrawable(Bitmap bitmap) {
        // Only bitmaps whose size differs are rescaled, with filtering; matching bitmaps are used
        // as they are.
        if(bitmap.getWidth()!=width || bitmap.getHeight()!=height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new BitmapDrawable(appContext.getResources(), bitmap);
    }

    @Override
    protected void executeTask(Runnable runnable) {
        ThreadUtil.runInBackground(runnable);
    }

    @Override
    protected void deliverCallback(Callback callback, RefCountedBitmapDrawable wrapper, BitmapRequest request) {
        cacheHelper.deliverResult(callback, wrapper, request);
    }

    @Override
    public void onTimeout() {
        timeoutCount++;
    }

    @Override
    public void onActivityStopped() {
        // Called on both activity stop and destroy.
        super.clearCache();
    }

    @Override
    public void onActivityStarted() {
        super.resume();
    }

    @Override
    protected void releaseMemory() {
        // Clears the helper's injected memory cache, not the memoryCache field held here.
        cacheHelper.clearMemoryCache();
    }

}
