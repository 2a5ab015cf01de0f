/*
 * Pooled callback that delivers one native-bitmap HTTP load into a NativeImageView. It follows the
 * same sequence as BitmapDrawTask. Weak references are set when the task is bound to a view.
 * shouldContinueProcessing lets the fetch stop once the view is collected. onFetchResult records
 * the cache key and bitmap and posts run to the UI thread. run draws only when the view's
 * NativeImageTag still names that key, updates the assigned-URL tag and notifies the listener.
 * Finally the task always goes back to its pool.
 */
package com.path.base.pools;

import android.annotation.SuppressLint;

import com.path.base.util.ThreadUtil;
import com.path.base.util.network.HttpDiskCache;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.NativeImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class NativeBitmapDrawTask extends BaseObjectPool.Poolable implements HttpDiskCache.NativeBitmapHttpCacheListener, Runnable {
    final HttpNativeImageListenerPool owner;
    private WeakReference<NativeImageView> viewRef;
    private String url;
    private NativeBitmapLruCache.NativeBitmap<String> bitmap;
    private WeakReference<HttpNativeImageListenerPool.OnDrawListener> listenerRef;

    protected NativeBitmapDrawTask(HttpNativeImageListenerPool owner, BaseObjectPool pool) {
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
    public boolean shouldContinueProcessing(String url) {
        // viewRef must already be set, otherwise this throws; the url argument is not used.
        NativeImageView view = viewRef.get();
        return view != null;
    }

    @Override
    public void onFetchResult(String name, NativeBitmapLruCache.NativeBitmap<String> bitmap, File localFile) {
        // The cache key, not a fetched URL, is what run compares with the tag.
        this.url = name;
        this.bitmap = bitmap;
        ThreadUtil.runOnUiThread(this);
    }

    @Override
    @SuppressLint("WrongCall")
    public void run() {
        try {
            NativeImageView view = viewRef.get();
            if (view == null) {
                Logger.debug("ImageView has been garbage collected. Not drawing bitmap.");
                return;
            }
            Object rawTag = HttpNativeImageListenerPool.getNativeImageTag(view);
            try {
                if (rawTag instanceof NativeImageTag) {
                    NativeImageTag tag = (NativeImageTag)rawTag;
                    // A stale result, meaning one whose key no longer matches the tag after the
                    // view was rebound, is silently dropped.
                    if (url.equals(tag.url)) {
                        if (bitmap != null) {
                            view.setNativeBitmap(bitmap);
                            HttpNativeImageListenerPool.setAssignedImageUrl(view, url);
                            HttpNativeImageListenerPool.OnDrawListener onDrawListener = listenerRef != null ? listenerRef.get(): null;
                            if (onDrawListener != null) {
                                onDrawListener.onDraw(view);
                            }
                        } else {
                            // A null bitmap marks the view as having no assigned image.
                            HttpNativeImageListenerPool.setAssignedImageUrl(view, null);
                        }
                    }
                }
            } catch (RuntimeException e) {
                String msg = "HttpCachedImageLoader attempting to draw bitmap into ImageView ID " + Integer.toHexString(view.getId()) + " with tag " + rawTag;
                Logger.error(e, msg);
                ErrorReporting.report(msg, e);
            }
        } finally {
            // Release sits in finally so the task returns to the pool after every outcome,
            // including a collected view.
            release();
        }
    }
}
