/*
 * A pooled request for a NativeImageView that records URL, placeholder id, placeholder Bitmap, an
 * optional NativeBitmap and a weak draw listener, so the scroll-aware loader can defer the load.
 * renderIfStale applies only the placeholder and native bitmap when the view's native image tag
 * shows another URL. render passes the full request to the setter and releases this object to its
 * pool. Equality means targeting the same live view, which the loader relies on when it removes an
 * older request for a reused view.
 */
package com.path.base.util;

import android.graphics.Bitmap;
import android.view.View;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.BaseObjectPool.Poolable;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.base.pools.NativeImageTag;
import com.path.common.util.Logger;
import com.path.nativebitmap.NativeBitmapLruCache.NativeBitmap;
import com.path.nativebitmap.widget.NativeImageView;

import java.lang.ref.WeakReference;

public class NativeRequest extends Poolable<NativeRequest> implements RenderRequest {

    protected NativeRequest(NativeRequestPool pool, BaseObjectPool parentPool) {
        super(pool, parentPool);
        this.pool = pool;
    }

    /**
     * Held weakly, so getView and both render paths see null once the view is gone.
     */
    WeakReference<NativeImageView> viewRef;
    WeakReference<HttpNativeImageListenerPool.OnDrawListener> listenerRef;
    String url;
    Bitmap placeholder;
    /**
     * An optional already-decoded bitmap that both render paths forward together with the
     * placeholder.
     */
    NativeBitmap nativeBitmap;
    Object itemId;
    int key;
    long lastRenderTime;

    @Override
    public Object getId() {
        return itemId;
    }

    @Override
    public void setId(Object id) {
        this.itemId = id;
    }

    @Override
    public View getView() {
        return viewRef.get();
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }

    int placeholderId = 0;
    int targetWidth = -1453;
    int targetHeight = -1453;

    final NativeRequestPool pool;

    /**
     * No placeholder, placeholder Bitmap or native bitmap.
     */
    final NativeRequest configure(NativeImageView view, String url) {
        return configureWithBitmap(view, url, 0, null);
    }


    private NativeRequest configureWithBitmap(NativeImageView view, String url, int placeholderId, Bitmap placeholder) {
        return configureAll(view, url, placeholderId, placeholder, null, -1453, -1453);
    }

    /**
     * Sets no placeholder Bitmap. The native bitmap travels alongside the placeholder id.
     */
    NativeRequest configureWithNativeBitmap(NativeImageView view, String url, int placeholderId, NativeBitmap mBitmap) {
        return configureAll(view, url, placeholderId, null, mBitmap, -1453, -1453);
    }

    /**
     * A null listener leaves listenerRef unchanged.
     */
    public NativeRequest configureWithListener(NativeImageView view, String url, int placeholderId, Bitmap placeholder, NativeBitmap mBitmap, HttpNativeImageListenerPool.OnDrawListener mListener) {
        configureAll(view, url, placeholderId, placeholder, mBitmap, -1453, -1453);
        if (mListener != null) {
            listenerRef = new WeakReference<HttpNativeImageListenerPool.OnDrawListener>(mListener);
        }
        return this;
    }

    /**
     * Overwrites view, URL, placeholders, native bitmap and sizes. Listener, id and key are left
     * for the caller.
     */
    private NativeRequest configureAll(NativeImageView view, String url, int placeholderId, Bitmap placeholder, NativeBitmap mBitmap, int width, int height) {
        this.viewRef = new WeakReference<NativeImageView>(view);
        this.url = url;
        this.placeholderId = placeholderId;
        this.targetWidth = width;
        this.targetHeight = height;
        this.placeholder = placeholder;
        this.nativeBitmap = mBitmap;
        return this;
    }

    @Override
    protected void cleanup() {
        // Clears the reference rather than nulling it, so later getView and equals calls return
        // null and false.
        viewRef.clear();
        this.url = null;
        this.placeholderId = 0;
        this.targetWidth = -1453;
        this.targetHeight = -1453;
        this.listenerRef = null;
    }

    @Override
    public boolean equals(Object mObject) {
        if (!getClass().isInstance(mObject)) {
            return false;
        }

        NativeRequest that = getClass().cast(mObject);

        NativeImageView thisView = viewRef.get();
        if (thisView == null) {
            //skip stale views
            return false;
        }

        NativeImageView thatView = that.viewRef.get();

        // Identity comparison of the two views, regardless of URL.
        return thisView == thatView;
    }


    @Override
    public void renderIfStale(ImageDrawableSetter loader) {
        // Stamped even when the view has been collected.
        lastRenderTime = System.currentTimeMillis();
        NativeImageView view = viewRef.get();
        if (view == null) {
            return;
        }

        NativeImageTag tag = HttpNativeImageListenerPool.getNativeImageTag(view);
        // Unlike DrawableRequest, the current drawable is not cleared first. The setter receives a
        // null URL, the clamped placeholder id, isUser false, no listener and clearListeners true.
        if (tag == null || tag.url == null || !tag.url.equals(url)) {
            loader.setNativeBitmapOnImageView(view, null, Math.max(placeholderId, 0), placeholder, nativeBitmap, false, null, true);
        }

    }

    @Override
    public void render(ImageDrawableSetter loader) {
        Logger.debug("requested render for item id %s", itemId);
        NativeImageView view = viewRef.get();
        if (view == null) {
            Logger.debug("cancelling render because image view is null");
            return;
        }

        Logger.debug("calling loader for url %s", url);
        // Always passes isUser as false and clearListeners as true.
        loader.setNativeBitmapOnImageView(view, url, placeholderId, placeholder, nativeBitmap, false, listenerRef == null ? null : listenerRef.get(), true);
        // Returns this object to its pool, so it must not be touched after render. A collected
        // view skips this release.
        release();
    }

}
