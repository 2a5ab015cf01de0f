/*
 * A pooled request that records an ImageView, a URL, placeholder data and an optional draw
 * listener, so a scroll-aware loader can decide later whether and when to load the image. The view
 * and the listener are held through weak references, so a request whose view has been collected
 * renders nothing. renderIfStale only puts up the placeholder when the view's image tag shows a
 * different URL. render hands the full load to the given setter and then returns the request to
 * its pool. Two requests are equal when they target the same live view, and the loader's list
 * removal relies on this.
 */
package com.path.base.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.BaseObjectPool.Poolable;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.ImageTag;
import com.path.common.util.Logger;

import java.lang.ref.WeakReference;

public class DrawableRequest extends Poolable<DrawableRequest> implements RenderRequest {

    protected DrawableRequest(DrawableRequestPool pool, BaseObjectPool parentPool) {
        super(pool, parentPool);
        this.pool = pool;
    }

    /**
     * Held weakly. Once the view is collected, getView returns null and both render paths return
     * early.
     */
    WeakReference<ImageView> viewRef;
    WeakReference<HttpImageListenerPool.OnDrawListener> listenerRef;
    String url;
    Bitmap placeholder;
    /**
     * Stamped by the loader with its current item id. drainQueue compares it against the visible
     * ids.
     */
    Object itemId;
    /**
     * Per-view key read from the view's tag, used to find this request in the loader's key map.
     */
    int key;
    /**
     * Wall-clock time of the last renderIfStale call.
     */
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
        // Returns null after the view is collected or after cleanup clears the reference, so
        // callers must check.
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
    /**
     * Every configure path and cleanup set both sizes to this same value.
     */
    int targetWidth = -1453;
    int targetHeight = -1453;

    final DrawableRequestPool pool;

    final DrawableRequest configure(ImageView view, String url) {
        return configureWithBitmap(view, url, 0, null);
    }

    final DrawableRequest configureWithPlaceholder(ImageView view, String url, int placeholderId) {
        return configureAll(view, url, placeholderId, null, -1453, -1453);
    }

    final DrawableRequest configureWithBitmap(ImageView view, String url, int placeholderId, Bitmap placeholder) {
        return configureAll(view, url, placeholderId, placeholder, -1453, -1453);
    }

    /**
     * A null listener leaves listenerRef as it was rather than clearing it.
     */
    public DrawableRequest configureWithListener(ImageView view, String url, int placeholderId, Bitmap placeholder, HttpImageListenerPool.OnDrawListener mListener) {
        configureAll(view, url, placeholderId, placeholder, -1453, -1453);
        if (mListener != null) {
            listenerRef = new WeakReference<HttpImageListenerPool.OnDrawListener>(mListener);
        }
        return this;
    }

    /**
     * Overwrites view, URL, placeholders and sizes. Listener, id and key are left untouched, so
     * the caller sets those separately.
     */
    private DrawableRequest configureAll(ImageView view, String url, int placeholderId, Bitmap placeholder, int width, int height) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.url = url;
        this.placeholderId = placeholderId;
        this.targetWidth = width;
        this.targetHeight = height;
        this.placeholder = placeholder;
        return this;
    }

    @Override
    protected void cleanup() {
        // The reference is cleared, not nulled, so getView and equals on a released request yield
        // null and false instead of throwing.
        viewRef.clear();
        this.url = null;
        this.placeholder = null;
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

        DrawableRequest that = getClass().cast(mObject);

        ImageView thisView = viewRef.get();
        if (thisView == null) {
            //skip stale views
            return false;
        }

        ImageView thatView = that.viewRef.get();

        // This is an identity check on the views. Two requests for the same view are equal
        // whatever their URLs.
        return thisView == thatView;
    }


    @Override
    public void renderIfStale(ImageDrawableSetter loader) {
        // The time is stamped even when the view is gone and nothing is drawn.
        lastRenderTime = System.currentTimeMillis();
        ImageView view = viewRef.get();
        if (view == null) {
            return;
        }

        ImageTag tag = HttpImageListenerPool.getImageTag(view);
        // Example: a recycled row still tagged with image A gets a request for B. Its drawable is
        // cleared and the setter is called with a null URL and the placeholder. Math.max turns a
        // negative placeholder id into 0. If the tag already matches B, the view is left alone.
        if (tag == null || tag.url == null || !tag.url.equals(url)) {
            view.setImageDrawable(null);
            loader.setDrawableOnImageView(view, null, Math.max(placeholderId, 0), placeholder);
        }

    }

    @Override
    public void render(ImageDrawableSetter loader) {
        Logger.debug("requested render for item id %s", itemId);
        ImageView view = viewRef.get();
        if (view == null) {
            Logger.debug("cancelling render because image view is null");
            return;
        }

        Logger.debug("calling loader for url %s", url);
        // isUser is always passed as false. A listener that has been collected is passed as null.
        loader.setDrawableOnImageView(view, url, placeholderId, placeholder, false, listenerRef == null ? null : listenerRef.get());
        // Returns this object to its pool after the hand-off, so it must not be used afterwards.
        // The early return above skips this release.
        release();
    }

}
