package com.path.frida;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.path.common.cache.DiskLruCache;
import com.path.common.cache.Editor;
import com.path.common.cache.Snapshot;
import com.path.common.util.Logger;

import java.io.File;
import java.io.OutputStream;

/**
 * Loads requested images as bitmaps of one size: from memory, else from its disk cache of
 * finished bitmaps, else from the source the subclass resolves (a downloaded file), which is
 * drawn into a new bitmap, kept in memory and on disk. Loading runs off the main thread and
 * stops as soon as the listener no longer wants the result; it waits while the cache is paused.
 */
public abstract class BitmapCacheBase {
    protected final Context context;
    protected final int width;
    protected final int height;
    protected final Bitmap.Config config;
    protected final int poolSize;
    /**
     * Bytes one finished bitmap takes on disk at most.
     */
    protected final int diskCacheEntrySize;
    protected int timeoutCount;

    private final Object pauseLock = new Object();
    private boolean paused;

    private final ResultProvider<BitmapResult> newResults = new ResultProvider<BitmapResult>() {
        @Override
        public BitmapResult obtain() {
            return new BitmapResult(Bitmap.createBitmap(width, height, config), null);
        }
    };

    protected BitmapCacheBase(Context context, int width, int height, Bitmap.Config config, int poolSize) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.width = width;
        this.height = height;
        this.config = config;
        this.poolSize = poolSize;
        this.diskCacheEntrySize = width * height * (config == Bitmap.Config.ARGB_8888 ? 4 : 2);
    }

    /**
     * The source of the image, a File when it could be fetched.
     */
    protected abstract Object resolveSource(BaseRgbBitampCache.BitmapRequest request, ContinuationCheck continuation);

    protected abstract DiskLruCache getDiskCache();

    protected abstract MemoryCache<BitmapResult> getMemoryCache();

    protected abstract BitmapDrawable createEmptyDrawable();

    protected abstract BitmapDrawable toDrawable(Bitmap bitmap);

    protected abstract void runInBackground(Runnable runnable);

    /**
     * Hands the result to the listener on the thread the subclass chooses.
     */
    protected abstract void dispatchResult(BitmapRequestListener callback, BitmapResult result, BaseRgbBitampCache.BitmapRequest request);

    /**
     * Draws the image file scaled into a result of this cache's size; null when it cannot be read.
     */
    protected BitmapResult loadFromFile(File localFile, ResultProvider<BitmapResult> provider) {
        Bitmap source = BitmapFactory.decodeFile(localFile.getAbsolutePath());
        if (source == null) {
            return null;
        }
        BitmapResult result = provider.obtain();
        new Canvas(result.getBitmap()).drawBitmap(source, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        return result;
    }

    protected void clearMemoryCache() {
        MemoryCache<BitmapResult> memoryCache = getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    protected void onClear() {
    }

    /**
     * Empties the memory cache; the disk cache stays.
     */
    public void clearCache() {
        clearMemoryCache();
        onClear();
    }

    protected void pauseWork() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    protected void resumeWork() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    /**
     * Loads the request and hands the result (null when it cannot be had) to the listener.
     */
    public void load(final BaseRgbBitampCache.BitmapRequest request, final BitmapRequestListener listener) {
        if (request == null || request.getKey() == null) {
            dispatchResult(listener, null, request);
            return;
        }
        MemoryCache<BitmapResult> memoryCache = getMemoryCache();
        BitmapResult cached = memoryCache != null ? memoryCache.get(request.getKey()) : null;
        if (cached != null) {
            dispatchResult(listener, cached, request);
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!waitUntilResumed() || !listener.shouldContinue(request)) {
                    return;
                }
                BitmapResult result = loadInBackground(request, listener);
                if (result != null || listener.shouldContinue(request)) {
                    dispatchResult(listener, result, request);
                }
            }
        });
    }

    private boolean waitUntilResumed() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    private BitmapResult loadInBackground(BaseRgbBitampCache.BitmapRequest request, ContinuationCheck continuation) {
        String key = request.getKey();
        BitmapResult result = readFromDisk(key);
        if (result == null) {
            Object source = resolveSource(request, continuation);
            if (source instanceof File && continuation.shouldContinue(request)) {
                result = loadFromFile((File) source, newResults);
                if (result != null) {
                    writeToDisk(key, result.getBitmap());
                }
            }
        }
        MemoryCache<BitmapResult> memoryCache = getMemoryCache();
        if (result != null && memoryCache != null) {
            memoryCache.put(key, result);
        }
        return result;
    }

    private BitmapResult readFromDisk(String key) {
        DiskLruCache diskCache = getDiskCache();
        if (diskCache == null) {
            return null;
        }
        try {
            Snapshot snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(snapshot.getFile(0).getAbsolutePath());
                return bitmap != null ? new BitmapResult(bitmap, null) : null;
            } finally {
                snapshot.close();
            }
        } catch (Throwable t) {
            Logger.error(t, "cannot read %s from the bitmap disk cache", key);
            return null;
        }
    }

    private void writeToDisk(String key, Bitmap bitmap) {
        DiskLruCache diskCache = getDiskCache();
        if (diskCache == null) {
            return;
        }
        try {
            Editor editor = diskCache.edit(key);
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                DiskLruCache.closeQuietly(out);
            }
            editor.commit();
        } catch (Throwable t) {
            Logger.error(t, "cannot write %s to the bitmap disk cache", key);
        }
    }
}
