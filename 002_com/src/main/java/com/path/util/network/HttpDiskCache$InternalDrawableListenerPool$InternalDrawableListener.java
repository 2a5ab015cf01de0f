package com.path.util.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.path.base.pools.BaseObjectPool;

import java.io.File;

import javax.annotation.Nullable;

import roboguice.util.Ln;

/**
 * Pooled adapter that turns file results into bitmaps for a BitmapHttpCacheListener. It releases
 * itself after onFileLoaded, after onError, or when accept returns false, so never use it after
 * those calls.
 */
public class HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener extends BaseObjectPool.Poolable implements HttpDiskCache$HttpDiskCacheListener {

    @Nullable
    private HttpDiskCache$BitmapHttpCacheListener bitmapListener;
    private int maxWidth, maxHeight;
    private boolean decodeBitmap;
    final HttpDiskCache$InternalDrawableListenerPool pool;

    protected HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener(HttpDiskCache$InternalDrawableListenerPool pool, BaseObjectPool basePool) {
        super(pool, basePool);
        this.pool = pool;
    }

    public HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener reuse(@Nullable HttpDiskCache$BitmapHttpCacheListener drawableHttpCacheListener) {
        return reuse(drawableHttpCacheListener, true);
    }

    public HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener reuse(@Nullable HttpDiskCache$BitmapHttpCacheListener drawableHttpCacheListener, boolean decodeBitmap) {
        return reuse(drawableHttpCacheListener, decodeBitmap, 0, 0);
    }

    public HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener reuse(@Nullable HttpDiskCache$BitmapHttpCacheListener drawableHttpCacheListener, int maxWidth, int maxHeight) {
        return reuse(drawableHttpCacheListener, true, maxWidth, maxHeight);
    }

    public HttpDiskCache$InternalDrawableListenerPool$InternalDrawableListener reuse(@Nullable HttpDiskCache$BitmapHttpCacheListener drawableHttpCacheListener, boolean decodeBitmap, int maxWidth, int maxHeight) {
        this.bitmapListener = drawableHttpCacheListener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.decodeBitmap = decodeBitmap;
        return this;
    }

    @Override
    protected void cleanup() {
        this.bitmapListener = null;
        // Restores the defaults of reuse(null), with decodeBitmap back to true.
        this.maxWidth = this.maxHeight = 0;
        this.decodeBitmap = true;

    }

    /**
     * Detached listeners cause a low-priority download in queueDownload.
     */
    public boolean isDetached() {
        return bitmapListener == null || !decodeBitmap;

    }

    @Override
    public void onFileLoaded(String url, @Nullable String secondaryKey, @Nullable File file) {
        try {
            final HttpDiskCache$BitmapHttpCacheListener listener = bitmapListener;
            if (listener == null) {
                //looks like a cache boys
                Ln.d("%s loaded file while there is no listener, looks like a pre-cache ;) %s", pool.TAG, url);
                return;
            }

            if(!decodeBitmap) {
                listener.onBitmapLoaded(url, secondaryKey, null);
                return;
            }

            Bitmap bitmap = null;

            // A null file means a content or internal resource URL. The bitmap is decoded here,
            // with content URLs read as contact photos, and cached unscaled in memory.
            if (file == null) {
                if (HttpDiskCache.isInternalResourceUrl(url)) {
                    final int resId = HttpDiskCache.parseInternalResourceId(url);
                    if(resId > -1) {
                        bitmap = BitmapFactory.decodeResource(pool.cache.context.getResources(), resId);
                    }
                } else {
                    bitmap = pool.cache.loadContactPhoto(url);
                }

                if (bitmap != null) {
                    pool.cache.bitmapMemoryCache.putUnscaled(url, secondaryKey, bitmap);
                }
            } else {
                // Disk files go through loadBitmap so they are scaled and put in the memory cache.
                bitmap = pool.cache.loadBitmap(url, maxWidth, maxHeight, secondaryKey);
            }

            listener.onBitmapLoaded(url, secondaryKey, bitmap);
        } finally {
            release();
        }

    }

    @Override
    public void onError(String url, @Nullable String secondaryKey) {
        try {
            if(bitmapListener != null) {
                bitmapListener.onBitmapLoaded(url, secondaryKey, null);
            }
        } finally {
            release();
        }
    }

    @Override
    public boolean accept(String url, String secondaryKey) {
        // Accepted when there is no bitmap listener (a prefetch), when its own listener wants the
        // result, or when another pending listener does. Otherwise it releases itself.
        boolean accepted = bitmapListener == null || bitmapListener.accept(url, secondaryKey) || pool.cache.offerToListeners(url, secondaryKey);
        if(!accepted) {
            release();
        }
        return accepted;
    }
}
