/*
 * Wraps an ImageDrawableSetter. Unless passThrough is on, each image call becomes a pooled request
 * that is queued rather than loaded at once. addRequest replaces any older request for the same
 * view and shows the placeholder through renderIfStale, then drains the queue unless a fast fling
 * is under way. drainQueue renders requests newest first in batches of up to 100. During a scroll
 * it renders only requests whose item id is visible, deferring the rest or dropping them once the
 * list is idle. The list feeds in scroll state, offset, threshold and visible ids. Follow-up
 * batches run on a Handler bound to the constructing thread's looper.
 */
package com.path.base.util;
import com.path.base.pools.NativeImageTag;
import com.path.base.pools.HttpNativeImageListenerPool.OnDrawListener;
import com.path.base.pools.ImageTag;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.path.R;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.common.util.Logger;
import com.path.common.util.ViewTags;
import com.path.nativebitmap.NativeBitmapLruCache.NativeBitmap;
import com.path.nativebitmap.widget.NativeImageView;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import com.path.base.pools.BaseObjectPool;
import com.path.common.util.Ln;
import java.lang.ref.WeakReference;
import com.path.nativebitmap.NativeBitmapLruCache;

public class ScrollAwareImageLoader<Id> implements ImageDrawableSetter {
    /**
     * True only during a fling whose offset has reached scrollThreshold. While it is true, new
     * requests only queue and drainQueue stops.
     */
    private boolean scrolling = false;
    /**
     * Set through setCurrentId before requests are added, and stamped onto each new request.
     */
    private Id currentId;
    /**
     * Null means no visibility filter. setVisibleIds turns an empty collection into null.
     */
    private Collection<Id> visibleIds;

    private DrawableRequestPool<Id> drawablePool = new DrawableRequestPool<Id>();
    private NativeRequestPool<Id> nativePool = new NativeRequestPool<Id>();

    /**
     * Requests waiting to render. They are taken from the tail, so the most recently added go
     * first.
     */
    private List<RenderRequest<Id>> pendingRequests = new LinkedList<RenderRequest<Id>>();
    /**
     * Off-screen requests set aside while the list moves. They return to pending when the scroll
     * goes idle, or when visible ids change while not scrolling.
     */
    private List<RenderRequest<Id>> deferredRequests = new LinkedList<RenderRequest<Id>>();

    /**
     * Maps each view's key to its latest request, so a newer request for the same view can evict
     * the older one.
     */
    private SparseArray<RenderRequest<Id>> requestsByKey;
    /**
     * Source of per-view keys. incrementAndGet makes the first key 1.
     */
    private AtomicInteger nextKey;

    /**
     * Blocks re-entry into drainQueue. startRowLoading also holds it to postpone draining.
     */
    private AtomicBoolean flushing = new AtomicBoolean(false);
    // -1 until a scroll state has been reported
    private int scrollState = -1;
    /**
     * Absolute value of the last reported offset, compared against scrollThreshold.
     */
    private float scrollOffset = 0f;
    private float scrollThreshold = 1f;
    /**
     * When true, the setter calls below go straight to the delegate without queuing.
     */
    boolean passThrough = false;

    private Handler handler;
    private ImageDrawableSetter delegate;

    public ScrollAwareImageLoader(ImageDrawableSetter delegate) {
        this.delegate = delegate;
        requestsByKey = new SparseArray<RenderRequest<Id>>();
        nextKey = new AtomicInteger(0);
        // Bound to the constructing thread's looper. It runs the delayed follow-up drains.
        handler = new Handler();
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url) {
        if (passThrough) {
            // This pass-through path does not clear the view's drawable first.
            delegate.setDrawableOnImageView(imageView, url);
        } else {
            addRequest(drawablePool.get().configure(imageView, url));
        }
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int placeholderId) {
        if (passThrough) {
            // The drawable is cleared before the delegate is called.
            imageView.setImageDrawable(null);
            delegate.setDrawableOnImageView(imageView, url, placeholderId);
        } else {
            addRequest(drawablePool.get().configureWithPlaceholder(imageView, url, placeholderId));
        }
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int placeholderId, Bitmap placeholder) {
        // Routes through the listener variant with a null listener.
        setDrawableWithListener(imageView, url, placeholderId, placeholder, null);
    }

    private void setDrawableWithListener(ImageView imageView, String url, int placeholderId, Bitmap placeholder, HttpImageListenerPool.OnDrawListener mListener) {

        if (passThrough) {
            imageView.setImageDrawable(null);
            delegate.setDrawableOnImageView(imageView, url, placeholderId, placeholder, false, mListener);
        } else {
            addRequest(drawablePool.get().configureWithListener(imageView, url, placeholderId, placeholder, mListener));
        }

    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int placeholderId, Bitmap placeholder, boolean isUser, HttpImageListenerPool.OnDrawListener mListener) {
        // isUser requests bypass the queue just as passThrough does.
        if (passThrough || isUser) {
            imageView.setImageDrawable(null);
            delegate.setDrawableOnImageView(imageView, url, placeholderId, placeholder, isUser, mListener);
        } else {
            addRequest(drawablePool.get().configureWithListener(imageView, url, placeholderId, placeholder, mListener));
        }
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url, boolean isUser) {
        if (passThrough) {
            delegate.setNativeBitmapOnImageView(imageView, url, isUser);
        } else {
            // On the queued path isUser is dropped. configure stores only the view and URL, and
            // NativeRequest.render later passes false.
            addRequest(nativePool.get().configure(imageView, url));
        }
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url) {
        if (passThrough) {
            delegate.setNativeBitmapOnImageView(imageView, url);
        } else {
            addRequest(nativePool.get().configure(imageView, url));
        }
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url, int placeholderId, NativeBitmap<String> mBitmap) {
        if (passThrough) {
            delegate.setNativeBitmapOnImageView(imageView, url, placeholderId, mBitmap);
        } else {
            addRequest(nativePool.get().configureWithNativeBitmap(imageView, url, placeholderId, mBitmap));
        }
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url, int placeholderId, Bitmap placeholderBitmap, NativeBitmap<String> mBitmap, boolean isUser, HttpNativeImageListenerPool.OnDrawListener mListener, boolean clearListeners) {
        if (passThrough) {
            delegate.setNativeBitmapOnImageView(imageView, url, placeholderId, placeholderBitmap, mBitmap, isUser, mListener, clearListeners);
        } else {
            // isUser and clearListeners are not stored. When queued, the request later passes
            // false and true for them.
            addRequest(nativePool.get().configureWithListener(imageView, url, placeholderId, placeholderBitmap, mBitmap, mListener));
        }
    }

    public void setCurrentId(Id currentId) {
        this.currentId = currentId;
    }

    /**
     * Stamps the request with currentId, keys it by its view, replaces any older request for that
     * view, shows the placeholder and then drains unless a fast fling is on.
     */
    public void addRequest(RenderRequest<Id> request) {
        // A null currentId is only logged. The request then carries a null id, which drainQueue
        // always renders.
        if (currentId == null) {
            Logger.debug("wtf");
        }

        request.setId(currentId);

        Integer itemKey;
        View view = request.getView();
        // A request whose view is already collected is not queued.
        if (view == null) {
            return;
        }

        // The view's tag carries its key across rebinds, so a recycled row view keeps one key.
        // Example: the first request for a view gets key 1 and tags the view. A later request for
        // that view reads 1 and evicts the older request from the map and both lists.
        Object tag = ViewTags.getTag(view, R.id.scroll_aware_view_id);
        if (tag == null) {
            itemKey = nextKey.incrementAndGet();
            ViewTags.setTag(view, R.id.scroll_aware_view_id, itemKey);
        } else {
            itemKey = (Integer) tag;
            int arrayIndex = requestsByKey.indexOfKey(itemKey);
            if (arrayIndex >= 0) {
                RenderRequest<Id> existingRequest = requestsByKey.valueAt(arrayIndex);
                requestsByKey.removeAt(arrayIndex);
                // List removal uses equals, which matches any request aimed at the same live view.
                pendingRequests.remove(existingRequest);
                deferredRequests.remove(existingRequest);
            }
        }

        request.setKey(itemKey);
        pendingRequests.add(request);
        requestsByKey.put(itemKey, request);

        // Shows the placeholder at once when the view currently holds a different URL's image,
        // before the real load runs.
        request.renderIfStale(delegate);

        // Only a fling past the threshold holds the queue. Otherwise the new request may render
        // immediately.
        if (!scrolling) {
            drainQueue();
        }

    }

    /**
     * Processes pending requests from the tail. Each one is rendered, deferred or dropped
     * according to app visibility, scroll state and visible ids.
     */
    private void drainQueue() {
        // If another drain or a row-loading block holds the flag, this call does nothing and the
        // queued requests wait for the next drain.
        if (flushing.getAndSet(true))
            return;

        // Per-pass cap. Example: 250 pending requests are handled as 100, then 100, then 50, with
        // each later batch posted 10 ms after the previous one.
        int count = 100;

        int index = pendingRequests.size();
        // The loop also stops as soon as a fling crosses the threshold, leaving the rest pending.
        while (!scrolling && index > 0) {
            if (count-- <= 0) {
                break;
            }

            RenderRequest<Id> request = pendingRequests.remove(--index);

            // Renders now when any of these hold: the app is not visible, the finger is still
            // scrolling, no scroll state has been reported, there is no visible-id list, or the id
            // is null or blank. Otherwise it renders only if the id is among the visible ids.
            if (!ActivityHelper.isAppVisible()
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == -1
                    || visibleIds == null
                    || request.getId() == null
                    || request.getId() instanceof CharSequence && StringUtils.isBlank((CharSequence) request.getId())
                    || visibleIds.contains(request.getId())) {

                // The key is removed before render because render releases the request to its
                // pool.
                requestsByKey.remove(request.getKey());
                request.render(delegate);
            } else if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                deferredRequests.add(request);
            } else {
                // Not visible and the list is idle, so the request is forgotten without being
                // rendered.
                requestsByKey.remove(request.getKey());
            }
        }

        // A pass that used up its batch and left requests behind posts a follow-up drain 10 ms
        // later. A pass stopped by scrolling waits for the scroll state to change.
        if (index > 0 && count < 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drainQueueDelayed();
                }
            }, 10L);
        }

        // Clearing the flag lets the next drain, including the posted follow-up, run.
        flushing.set(false);
    }

    private void drainQueueDelayed() {
        drainQueue();
    }

    /**
     * Recomputes scrolling first. During a fling it returns without draining. When idle it moves
     * deferred requests back to pending before draining. For touch scrolling the drain renders
     * everything, because that state skips the visibility filter.
     */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;

        updateScrollingState();

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            return;
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Deferred requests go to the tail, so they render before requests that were already
            // pending.
            pendingRequests.addAll(deferredRequests);
            deferredRequests.clear();
        }

        drainQueue();
    }

    /**
     * Turning scrolling off triggers a drain, which resumes any queue a fling had stopped.
     */
    private void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;

        Logger.debug("scrolling state changed, new value: %s", this.scrolling);

        if (!this.scrolling) {
            drainQueue();
        }
    }

    public void setVisibleIds(Collection<Id> ids) {
        if (Logger.isDebugEnabled()) {
            if (ids == null) {
                Logger.debug("visible item ids changed, null");
            } else {
                Logger.debug("visible item ids changed, %s", StringUtils.join(ids));
            }
        }
        // An empty collection is stored as null, which disables visibility filtering.
        this.visibleIds = ids != null && ids.size() == 0 ? null : ids;

        // Re-drains deferred requests against the new visible set, but only when not scrolling.
        if (!scrolling && deferredRequests.size() > 0) {
            pendingRequests.addAll(deferredRequests);
            deferredRequests.clear();
            drainQueue();
        }
    }

    /**
     * Scrolling is true only in a fling whose offset is at or above the threshold. Example: with
     * threshold 1, a fling reporting -0.5 stores 0.5 and stays non-scrolling, while a report of 3
     * sets scrolling and halts draining. setScrolling runs only when the value actually changes.
     */
    private void updateScrollingState() {
        boolean newValue;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && scrollOffset >= scrollThreshold) {
            newValue = true;
        } else {
            newValue = false;
        }

        if (newValue != scrolling) {
            setScrolling(newValue);
        }
    }

    public void setScrollOffset(float scrollOffset) {
        // Only the magnitude matters, so scrolling in either direction counts the same.
        this.scrollOffset = Math.abs(scrollOffset);
        updateScrollingState();
    }

    public ImageDrawableSetter getDelegate() {
        return delegate;
    }

/**
 * A pool of list items for plain ImageViews. createNew builds each item with this pool as its
 * owner and the given context pool.
 */
static class ListBitmapItemPool<Id> extends BaseObjectPool<ScrollAwareImageLoader.ListBitmapItemPool.ListItem> {
    public ListBitmapItemPool() {
        super(10, 15);
    }

    @SuppressWarnings("unchecked")
    public ScrollAwareImageLoader.ListBitmapItemPool.ListItem obtainItem() {
        return super.obtain();
    }

    @Override
    protected ScrollAwareImageLoader.ListBitmapItemPool.ListItem createNew(BaseObjectPool<ScrollAwareImageLoader.ListBitmapItemPool.ListItem> contextPool) {
        return new ScrollAwareImageLoader.ListBitmapItemPool.ListItem(this, contextPool);
    }

/**
 * An item for one ImageView holding URL, placeholder id, placeholder bitmap and a weak draw
 * listener. prepare and render follow the same steps as DrawableRequest, but against an
 * ImageLoader.
 */
public static class ListItem extends BaseObjectPool.Poolable implements ScrollAwareImageLoader.PoolableListItem {
    Object itemId;
    WeakReference<ImageView> viewRef;
    WeakReference<HttpImageListenerPool.OnDrawListener> listenerRef;
    long timestamp;
    String url;
    int placeholderId = 0;
    int widthHint = -1453;
    int heightHint = -1453;
    Bitmap bitmap;
    final ScrollAwareImageLoader.ListBitmapItemPool pool;
    Integer tag;

    protected ListItem(ScrollAwareImageLoader.ListBitmapItemPool pool, BaseObjectPool contextPool) {
        super(pool, contextPool);
        this.pool = pool;
    }

    @Override
    public Object getItemId() {
        return itemId;
    }

    @Override
    public void setItemId(Object itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public View getView() {
        return viewRef.get();
    }

    @Override
    public Integer getTag() {
        return tag;
    }

    @Override
    public void setTag(Integer tag) {
        this.tag = tag;
    }

    /**
     * Sets no placeholder id and no bitmap.
     */
    final ScrollAwareImageLoader.ListBitmapItemPool.ListItem set(ImageView imageView, String url) {
        return set(imageView, url, 0, null);
    }

    final ScrollAwareImageLoader.ListBitmapItemPool.ListItem set(ImageView imageView, String url, int placeholderId) {
        return configure(imageView, url, placeholderId, null);
    }

    final ScrollAwareImageLoader.ListBitmapItemPool.ListItem set(ImageView imageView, String url, int placeholderId, Bitmap bitmap) {
        return configure(imageView, url, placeholderId, bitmap);
    }

    /**
     * A null listener leaves listenerRef unchanged.
     */
    public ScrollAwareImageLoader.ListBitmapItemPool.ListItem set(ImageView imageView, String url, int placeholderId, Bitmap bitmap, HttpImageListenerPool.OnDrawListener listener) {
        configure(imageView, url, placeholderId, bitmap);
        if(listener != null) {
            listenerRef = new WeakReference<HttpImageListenerPool.OnDrawListener>(listener);
        }
        return this;
    }

    /**
     * Resets the size hints and overwrites view, URL and placeholders. Listener, itemId and tag
     * are left untouched.
     */
    private ScrollAwareImageLoader.ListBitmapItemPool.ListItem configure(ImageView imageView, String url, int placeholderId, Bitmap bitmap) {
        viewRef = new WeakReference<ImageView>(imageView);
        this.url = url;
        this.placeholderId = placeholderId;
        this.widthHint = -1453;
        this.heightHint = -1453;
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Resets fields for reuse and drops the view and bitmap. itemId is left as it is; enqueue
     * overwrites it on the next use.
     */
    @Override
    protected void cleanup() {
        viewRef.clear();
        bitmap = null;
        url = null;
        placeholderId = 0;
        widthHint = -1453;
        heightHint = -1453;
        listenerRef = null;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if(getClass().isInstance(o)) {
            ScrollAwareImageLoader.ListBitmapItemPool.ListItem listItem = getClass().cast(o);
            ImageView thisView = viewRef.get();
            if(thisView != null) {
                ImageView thatView = listItem.viewRef.get();
                isEqual = thisView == thatView;
            }
        }
        return isEqual;
    }

    @Override
    public void prepare(ImageLoader delegate) {
        timestamp = System.currentTimeMillis();
        final ImageView imageView = viewRef.get();
        if(imageView != null) {
            ImageTag tag = HttpImageListenerPool.getImageTag(imageView);
            if(tag == null || tag.url == null || !tag.url.equals(url)) {
                imageView.setImageDrawable(null);
                delegate.load(imageView, null, Math.max(placeholderId, 0), bitmap);
            }
        }
    }

    @Override
    public void render(final ImageLoader delegate) {
        Ln.d("requested render for item id %s", itemId);
        final ImageView imageView = viewRef.get();
        if(imageView == null) {
            Ln.d("cancelling render because image view is null");
            return;
        }

        Ln.d("calling loader for url %s", url);
        // Always passes isUser as false and a null listener once the listener has been collected.
        delegate.load(imageView, url, placeholderId, bitmap, false, listenerRef == null ? null : listenerRef.get());
        // Returns the item to its pool, so it must not be used after render.
        release();
    }

}
}

/**
 * A pool of list items for NativeImageViews. Each one is created with this pool as its owner.
 */
static class ListNativeItemPool<Id> extends BaseObjectPool<ScrollAwareImageLoader.ListNativeItemPool.ListItem> {
    public ListNativeItemPool() {
        super(10, 15);
    }

    @SuppressWarnings("unchecked")
    public ScrollAwareImageLoader.ListNativeItemPool.ListItem obtainItem() {
        return super.obtain();
    }

    @Override
    protected ScrollAwareImageLoader.ListNativeItemPool.ListItem createNew(BaseObjectPool<ScrollAwareImageLoader.ListNativeItemPool.ListItem> contextPool) {
        return new ScrollAwareImageLoader.ListNativeItemPool.ListItem(this, contextPool);
    }

/**
 * An item for one NativeImageView with URL, placeholder id, placeholder bitmap, optional native
 * bitmap and a weak listener. It is prepared and rendered against an ImageLoader.
 */
public static class ListItem extends BaseObjectPool.Poolable implements ScrollAwareImageLoader.PoolableListItem {
    Object itemId;
    WeakReference<NativeImageView> viewRef;
    WeakReference<HttpNativeImageListenerPool.OnDrawListener> listenerRef;
    long timestamp;
    String url;
    int placeholderId = 0;
    int widthHint = -1453;
    int heightHint = -1453;
    Bitmap bitmap;
    NativeBitmapLruCache.NativeBitmap nativeBitmap;
    final ScrollAwareImageLoader.ListNativeItemPool pool;
    Integer tag;

    protected ListItem(ScrollAwareImageLoader.ListNativeItemPool pool, BaseObjectPool contextPool) {
        super(pool, contextPool);
        this.pool = pool;
    }

    @Override
    public Object getItemId() {
        return itemId;
    }

    @Override
    public void setItemId(Object itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public View getView() {
        return viewRef.get();
    }

    @Override
    public Integer getTag() {
        return tag;
    }

    @Override
    public void setTag(Integer tag) {
        this.tag = tag;
    }

    /**
     * Sets no placeholder id, bitmap or native bitmap.
     */
    final ScrollAwareImageLoader.ListNativeItemPool.ListItem set(NativeImageView imageView, String url) {
        return configure(imageView, url, 0, null);
    }

    private ScrollAwareImageLoader.ListNativeItemPool.ListItem configure(NativeImageView imageView,
                               String url,
                               int placeholderId,
                               Bitmap placeholder) {
        // Delegates with a null native bitmap.
        return configure(imageView, url, placeholderId, placeholder, null);
    }

    public ScrollAwareImageLoader.ListNativeItemPool.ListItem set(NativeImageView imageView,
                       String url,
                       int placeholderId,
                       Bitmap placeholder,
                       NativeBitmapLruCache.NativeBitmap placeholderNative,
                       HttpNativeImageListenerPool.OnDrawListener listener) {
        configure(imageView, url, placeholderId, placeholder, placeholderNative);
        // A null listener leaves listenerRef unchanged.
        if(listener != null) {
            listenerRef = new WeakReference<HttpNativeImageListenerPool.OnDrawListener>(listener);
        }
        return this;
    }

    private ScrollAwareImageLoader.ListNativeItemPool.ListItem configure(NativeImageView imageView,
                               String url,
                               int placeholderId,
                               Bitmap placeholder,
                               NativeBitmapLruCache.NativeBitmap placeholderNative) {
        // Leaves listener, itemId and tag untouched.
        viewRef = new WeakReference<NativeImageView>(imageView);
        this.url = url;
        this.placeholderId = placeholderId;
        this.widthHint = -1453;
        this.heightHint = -1453;
        this.bitmap = placeholder;
        this.nativeBitmap = placeholderNative;
        return this;
    }

    /**
     * Resets fields for reuse and drops the view, bitmap and nativeBitmap. itemId is kept until
     * enqueue sets it.
     */
    @Override
    protected void cleanup() {
        viewRef.clear();
        bitmap = null;
        nativeBitmap = null;
        url = null;
        placeholderId = 0;
        widthHint = -1453;
        heightHint = -1453;
        listenerRef = null;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if(getClass().isInstance(o)) {
            ScrollAwareImageLoader.ListNativeItemPool.ListItem listItem = getClass().cast(o);
            NativeImageView thisView = viewRef.get();
            if(thisView != null) {
                NativeImageView thatView = listItem.viewRef.get();
                isEqual = thisView == thatView;
            }
        }
        return isEqual;
    }

    @Override
    public void prepare(ImageLoader delegate) {
        timestamp = System.currentTimeMillis();
        final NativeImageView imageView = viewRef.get();
        if(imageView != null) {
            NativeImageTag tag = HttpNativeImageListenerPool.getNativeImageTag(imageView);
            // Unlike the ImageView item, the current drawable is not cleared before the
            // placeholder load.
            if(tag == null || tag.url == null || !tag.url.equals(url)) {
                delegate.load(imageView, null, Math.max(placeholderId, 0), bitmap, nativeBitmap, false, null);
            }
        }
    }

    @Override
    public void render(final ImageLoader delegate) {
        Ln.d("requested render for item id %s", itemId);
        final NativeImageView imageView = viewRef.get();
        if(imageView == null) {
            Ln.d("cancelling render because image view is null");
            return;
        }

        Ln.d("calling loader for url %s", url);
        // isUser is always false here.
        delegate.load(imageView, url, placeholderId, bitmap, nativeBitmap, false, listenerRef == null ? null : listenerRef.get());
        // Returns the item to its pool after the hand-off.
        release();
    }
}
}

/**
 * The contract for pooled list items: id and tag bookkeeping, plus a prepare step and a final
 * render, both against an ImageLoader.
 */
public interface PoolableListItem<Id> {
    public void setItemId(Id id);
    public Id getItemId();
    public Integer getTag();
    public void setTag(Integer tag);
    public String getUrl();
    public void prepare(ImageLoader delegate);
    public void render(ImageLoader delegate);
    public View getView();
}

    /**
     * Stored as an absolute value and re-evaluated at once, so changing it mid-fling can start or
     * stop draining.
     */
    public void setScrollThreshold(float scrollThreshold) {
        this.scrollThreshold = Math.abs(scrollThreshold);
        updateScrollingState();
    }

    /**
     * The requests a row adds while it is bound are queued, not drawn one by one; finishRowLoading
     * draws them together.
     */
    public void startRowLoading() {
        // drainQueue returns early while this flag is set, so requests added meanwhile only queue.
        flushing.set(true);
    }

    /**
     * Each startRowLoading must be followed by this call. Otherwise the flag stays set and no
     * drain ever runs. It drains once unless a fast fling is under way.
     */
    public void finishRowLoading() {
        flushing.set(false);
        if (!scrolling) {
            drainQueue();
        }
    }
}
