/*
 * Pooled callback that carries one HTTP image load into an ImageView. The pool's obtain call binds
 * the view and an optional draw listener as weak references. During the fetch, the disk cache asks
 * shouldContinueProcessing whether the view still exists. onFetchResult stores the result and
 * posts run to the UI thread. run draws only if the view's tag still asks for the same URL,
 * records that URL as assigned, notifies the listener and then always returns the task to the
 * pool.
 */
package com.path.base.pools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;

import java.io.File;
import java.lang.ref.WeakReference;

public class BitmapDrawTask extends BaseObjectPool.Poolable implements HttpDiskCache.BitmapHttpCacheListener, Runnable {
    final HttpImageListenerPool owner;
    /**
     * Weak references let the view and listener be collected while a load is still pending; run
     * then skips drawing.
     */
    private WeakReference<ImageView> viewRef;
    private String url;
    private Bitmap bitmap;
    private WeakReference<HttpImageListenerPool.OnDrawListener> listenerRef;

    protected BitmapDrawTask(HttpImageListenerPool owner, BaseObjectPool pool) {
        super(owner, pool);
        this.owner = owner;
    }

    @Override
    protected void cleanup() {
        viewRef = null;
        url = null;
        bitmap = null;
        listenerRef = null;
    }

    @Override
    public void onFetchResult(String name, String url, Bitmap bitmap, File localFile) {
        // The cache key "name" is what gets compared with the view's ImageTag.url, not the fetched
        // url argument.
        this.url = name;
        this.bitmap = bitmap;
        // ImageView changes have to happen on the Android UI thread, so the work is handed over
        // instead of drawn here.
        ThreadUtil.runOnUiThread(this);
    }

    @Override
    public boolean shouldContinueProcessing(String name, String url) {
        // bind must have run first, or viewRef is null and this throws.
        ImageView view = viewRef.get();
        return view != null;
    }

    @Override
    @SuppressLint("WrongCall")
    public void run() {
        try {
            ImageView view = viewRef.get();
            if (view == null) {
                Logger.debug("ImageView has been garbage collected. Not drawing bitmap.");
                return;
            }
            Object rawTag = HttpImageListenerPool.getImageTag(view);
            try {
                if (rawTag instanceof ImageTag) {
                    ImageTag tag = (ImageTag)rawTag;
                    // This guards against recycled views. If a list row was rebound so its tag now
                    // wants URL B, a late result for URL A fails this check and is dropped.
                    if (url.equals(tag.url)) {
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            HttpImageListenerPool.setAssignedImageUrl(view, url);
                            HttpImageListenerPool.OnDrawListener onDrawListener = listenerRef != null ? listenerRef.get(): null;
                            if (onDrawListener != null) {
                                onDrawListener.onDraw(view);
                            }
                        } else {
                            // A failed fetch (null bitmap) clears the assigned URL, so the view is
                            // not treated as already showing this image.
                            HttpImageListenerPool.setAssignedImageUrl(view, null);
                        }
                    }
                }
            } catch (RuntimeException e) {
                String msg = "HttpCachedImageLoader attempting to draw bitmap into ImageView ID " + Integer.toHexString(view.getId()) + " with tag " + rawTag;
                Logger.error(e, msg);
                ErrorReporting.report(msg, e);
            }
        } finally {
            // Release sits in finally so the task returns to the pool on every path, including the
            // early return; callers must not touch it afterwards.
            release();
        }
    }

    void bind(ImageView view, HttpImageListenerPool.OnDrawListener listener) {
        viewRef = new WeakReference<>(view);
        listenerRef = listener != null ? new WeakReference<>(listener) : null;
    }
}
