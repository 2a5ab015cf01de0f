/*
 * Wraps another ImageLoader so that image requests from list rows can be held back while a list is
 * flung quickly. Each request becomes a pooled ListItem tagged with the current request id and
 * keyed by an integer tag stored on its ImageView. A newer request for the same view replaces an
 * older queued one. A placeholder is shown at once, and drainQueue() later renders queued items
 * through the delegate, deferring or dropping those whose id is not among the visible ids. Scroll
 * state, scroll offset and visible-id updates drive when the queues are drained, and bypass mode
 * sends calls straight to the delegate.
 */
package com.path.util;

import com.path.base.util.ActivityHelper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import com.path.R;
import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.ImageTag;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;
import com.path.common.util.ViewTags;

public class ScrollAwareImageLoader<Id> implements ImageLoader {

    private ImageLoader delegate;

    /**
     * True only while flinging with an offset at or above the threshold; while it is true, enqueue
     * and drainQueue render nothing.
     */
    private boolean scrolling = false;
    /**
     * Null means no visibility filtering, so every queued item renders.
     */
    private Set<Id> visibleIds;
    private Id currentRequestId;
    private ListItemPool<Id> itemPool = new ListItemPool<Id>();
    /**
     * Items are drained from the tail, so the most recently added request renders first.
     */
    private List<ListItemPool<Id>.ListItem> pendingQueue = new LinkedList<ListItemPool<Id>.ListItem>();
    /**
     * Holds items skipped during a non-idle scroll. They move back into pendingQueue on idle or
     * when visible ids change while not scrolling.
     */
    private List<ListItemPool<Id>.ListItem> deferredQueue = new LinkedList<ListItemPool<Id>.ListItem>();
    /**
     * Guards drainQueue against re-entry, for example when a call made during a drain would
     * trigger another drain.
     */
    private AtomicBoolean draining = new AtomicBoolean(false);
    /**
     * -1 means no scroll state has been reported yet, and in that state every item renders.
     */
    private int scrollState = -1;
    private float scrollOffset = 0;
    private float scrollThreshold = 1;
    /**
     * Maps a view's tag to its queued item, letting a later request for the same view find and
     * remove the earlier one.
     */
    private HashMap<Integer, ListItemPool<Id>.ListItem> itemsByTag;
    private AtomicInteger tagCounter;
    private Handler handler;
    boolean bypassLoader = false;

    public ScrollAwareImageLoader(ImageLoader loader) {
        delegate = loader;
        itemsByTag = new HashMap<Integer, ListItemPool<Id>.ListItem>();
        tagCounter = new AtomicInteger(0);
        handler = new Handler();
    }

    private Integer nextTag() {
        return tagCounter.incrementAndGet();
    }

    public void enableBypass() {
        bypassLoader = true;
    }

    public void disableBypass() {
        bypassLoader = false;
    }

    @Override
    public void loadImage(ImageView imageView, @Nullable String url) {
        // Unlike the overloads below, this bypass path does not clear the current drawable first.
        if (bypassLoader) {
            delegate.loadImage(imageView, url);
        } else {
            enqueue(itemPool.obtain().setup(imageView, url));
        }
    }

    @Override
    public void loadImage(ImageView imageView, @Nullable String url, int targetSize) {
        if (bypassLoader) {
            imageView.setImageDrawable(null);
            delegate.loadImage(imageView, url, targetSize);
        } else {
            enqueue(itemPool.obtain().setup(imageView, url, targetSize));
        }
    }

    @Override
    public void loadImage(ImageView imageView, @Nullable String url, int targetSize, @Nullable Bitmap bitmap) {
        loadImage(imageView, url, targetSize, bitmap, null);
    }

    @Override
    public void loadImage(ImageView imageView, @Nullable String url, int targetSize, @Nullable HttpImageListenerPool.OnDrawListener drawListener) {
        loadImage(imageView, url, targetSize, null, drawListener);
    }

    private void loadImage(ImageView imageView, @Nullable String url, int targetSize, @Nullable Bitmap bitmap, @Nullable HttpImageListenerPool.OnDrawListener drawListener) {
        if (bypassLoader) {
            imageView.setImageDrawable(null);
            delegate.loadImage(imageView, url, targetSize, bitmap, /*disableFadeIn*/false, drawListener);
        } else {
            enqueue(itemPool.obtain().setup(imageView, url, targetSize, bitmap, drawListener));
        }
    }

    @Override
    public void loadImage(ImageView imageView, @Nullable String url, int targetSize, @Nullable Bitmap bitmap, boolean disableFadeIn, @Nullable HttpImageListenerPool.OnDrawListener drawListener) {
        // Requests that disable fade-in always skip the queue and go straight to the delegate.
        if (bypassLoader || disableFadeIn) {
            imageView.setImageDrawable(null);
            delegate.loadImage(imageView, url, targetSize, bitmap, disableFadeIn, drawListener);
        } else {
            enqueue(itemPool.obtain().setup(imageView, url, targetSize, bitmap, drawListener));
        }
    }

    public void setCurrentRequestId(Id id) {
        this.currentRequestId = id;
    }

    /**
     * setCurrentRequestId must be called before enqueue, because each item takes whatever id is
     * current at this moment. A request whose view has already been collected is silently dropped.
     */
    public void enqueue(ListItemPool<Id>.ListItem item) {
        if (currentRequestId == null) {
            Ln.d("wtf");
        }
        item.requestId = currentRequestId;
        if (Ln.isDebugEnabled())
            Ln.d("adding image request to the queue. id: %s url: %s", item.requestId, item.url);
        ImageView imageView = item.imageViewRef.get();
        if (imageView != null) {
            Object indexTag = ViewTags.getTag(imageView, R.id.list_item_request_index_tag);
            Integer tag;
            if (indexTag == null) {
                tag = nextTag();
                ViewTags.setTag(imageView, R.id.list_item_request_index_tag, tag);
            } else {
                tag = (Integer) indexTag;
                // The view already carries a tag, so any earlier queued request for it is
                // superseded and removed from both queues. List.remove uses ListItem.equals, which
                // matches entries pointing to the same ImageView.
                ListItemPool<Id>.ListItem item1 = itemsByTag.remove(tag);
                if (item1 != null) {
                    pendingQueue.remove(item1);
                    deferredQueue.remove(item1);
                }
            }
            item.tag = tag;

            pendingQueue.add(item);
            itemsByTag.put(tag, item);
            // The placeholder is applied right away, even when rendering is postponed, so a
            // recycled row does not keep showing its previous image.
            item.applyPlaceholder(delegate);
            if (!scrolling) {
                drainQueue();
            }
        }
    }

    final void drainQueue() {
        if (!draining.getAndSet(true)) {
            // At most 100 items are handled per pass; any remainder is retried 10 ms later through
            // the handler, keeping each pass on the UI thread short.
            int jobsRemaining = 100; // max job count before force breaking out of the loop

            int i = pendingQueue.size();
            while (!scrolling && i > 0 && (jobsRemaining--) > 0) {
                ListItemPool<Id>.ListItem item = pendingQueue.remove(--i);
                // Items render immediately when the app is not visible, the finger is dragging, no
                // scroll state is known, no visibility filter is set, the item has no usable id,
                // or its id is visible. Only off-screen items reach the else branch.
                if (!ActivityHelper.isAppVisible() ||
                        scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == -1 ||
                        visibleIds == null ||
                        item.requestId == null ||
                        (item.requestId instanceof CharSequence && StringUtils.isBlank((CharSequence) item.requestId)) ||
                        visibleIds.contains(item.requestId)) {
                    itemsByTag.remove(item.tag);
                    item.render(delegate);
                } else {
                    // Off-screen items are kept for later while the list is still moving, but
                    // dropped once it is idle, since an idle list will not bring them into view.
                    if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                        deferredQueue.add(item);
                    } else {
                        itemsByTag.remove(item.tag);
                    }
                }
            }

            // A repost happens only when the job limit stopped the loop. If scrolling or an empty
            // queue ended it, jobsRemaining stays positive or i is 0.
            if (i > 0 && jobsRemaining < 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drainQueue();
                    }
                }, 10);
            }

            draining.set(false);
        }
    }

    /**
     * Touch scrolling triggers no drain here. Reaching idle first requeues deferred items, so
     * items skipped during a fling get another chance once the final visible ids are known.
     */
    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        updateScrolling();
        if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                pendingQueue.addAll(deferredQueue);
                deferredQueue.clear();
            }
            drainQueue();
        }
    }

    private void setScrolling(boolean value) {
        scrolling = value;
        Ln.d("scrolling state changed, new value: %s", scrolling);
        if (!scrolling) {
            drainQueue();
        }
    }

    public void setVisibleIds(@Nullable Set<Id> ids) {
        if (Ln.isDebugEnabled()) {
            if (ids == null) {
                Ln.d("visible item ids changed, null");
            } else {
                Ln.d("visible item ids changed, %s", StringUtils.join(ids));
            }
        }
        // An empty set is stored as null, which turns filtering off rather than hiding every item.
        visibleIds = (ids == null || ids.size() != 0) ? ids : null;
        if (!scrolling && deferredQueue.size() > 0) {
            pendingQueue.addAll(deferredQueue);
            deferredQueue.clear();
            drainQueue();
        }
    }

    /**
     * The scrolling flag changes only on a real transition, and a change to false triggers a drain
     * through setScrolling.
     */
    private void updateScrolling() {
        boolean newValue;
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING && scrollOffset >= scrollThreshold) {
            newValue = true;
        } else {
            newValue = false;
        }

        if (newValue != scrolling) {
            setScrolling(newValue);
        }
    }

    public void setScrollOffset(float offset) {
        // Only the magnitude counts, so scrolling in either direction is compared with the
        // threshold in the same way.
        scrollOffset = Math.abs(offset);
        updateScrolling();
    }

    public void setScrollThreshold(float threshold) {
        scrollThreshold = Math.abs(threshold);
    }

    protected ImageLoader getDelegate() {
        return delegate;
    }

    /**
     * Recycles ListItem objects so that each load request does not allocate a new one.
     */
    static class ListItemPool<Id> extends BaseObjectPool<ListItemPool<Id>.ListItem> {
        public ListItemPool() {
            super(10, 15);
        }

        @Override
        public ListItem obtain() {
            return super.obtain();
        }

        @Override
        protected ListItem createNew(BaseObjectPool<ListItem> pool) {
            return new ListItem(pool);
        }

        public class ListItem extends Poolable {
            /**
             * Width and height hints are reset to this value by assign and cleanup.
             */
            private static final int DEFAULT_SIZE = -1453;

            Object requestId;
            WeakReference<ImageView> imageViewRef;
            WeakReference<HttpImageListenerPool.OnDrawListener> drawListenerRef;
            String url;
            long lastRenderTime;
            int targetSize = 0;
            int widthHint = DEFAULT_SIZE;
            int heightHint = DEFAULT_SIZE;
            Integer tag;
            Bitmap bitmap;

            protected ListItem(BaseObjectPool pool) {
                super(pool);
            }

            final ListItem setup(ImageView imageView, String url) {
                return setup(imageView, url, 0, null);
            }

            final ListItem setup(ImageView imageView, String url, int targetSize) {
                return assign(imageView, url, targetSize, null, DEFAULT_SIZE, DEFAULT_SIZE);
            }

            final ListItem setup(ImageView imageView, String url, int targetSize, @Nullable Bitmap bitmap) {
                return assign(imageView, url, targetSize, bitmap, DEFAULT_SIZE, DEFAULT_SIZE);
            }

            public ListItem setup(ImageView imageView, String url, int targetSize, @Nullable Bitmap bitmap, HttpImageListenerPool.OnDrawListener drawListener) {
                assign(imageView, url, targetSize, bitmap, DEFAULT_SIZE, DEFAULT_SIZE);
                if (drawListener != null) {
                    drawListenerRef = new WeakReference<HttpImageListenerPool.OnDrawListener>(drawListener);
                }
                return this;
            }

            private ListItem assign(ImageView imageView, String url, int targetSize, @Nullable Bitmap bitmap, int widthHint, int heightHint) {
                this.imageViewRef = new WeakReference<ImageView>(imageView);
                this.url = url;
                this.targetSize = targetSize;
                this.widthHint = widthHint;
                this.heightHint = heightHint;
                this.bitmap = bitmap;

                return this;
            }

            @Override
            protected void cleanup() {
                imageViewRef.clear();
                url = null;
                bitmap = null;
                targetSize = 0;
                widthHint = DEFAULT_SIZE;
                heightHint = DEFAULT_SIZE;
                drawListenerRef = null;
            }

            /**
             * Two items are equal only when both refer to the same live ImageView. Once an item's
             * view has been collected, it equals nothing, not even itself.
             */
            @Override
            public boolean equals(Object o) {
                if (!getClass().isInstance(o)) {
                    return false;
                }
                ListItem item = (ListItem) getClass().cast(o);
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    return imageView == item.imageViewRef.get();
                }
                return false;
            }

            /**
             * The placeholder load is skipped when the view's image tag already shows this url, so
             * a repeated request does not blank an image that is already correct. Otherwise the
             * delegate is asked to load a null url, with targetSize clamped to at least 0, and the
             * item's bitmap.
             */
            public void applyPlaceholder(ImageLoader loader) {
                lastRenderTime = System.currentTimeMillis();
                ImageView imageView = imageViewRef.get();
                if (imageView == null) {
                    //cancelled
                } else {
                    ImageTag tag = HttpImageListenerPool.getImageTag(imageView);
                    if (tag == null || tag.url == null || !tag.url.equals(url)) {
                        imageView.setImageDrawable(null);
                        loader.loadImage(imageView, null, Math.max(targetSize, 0), bitmap);
                    }
                }
            }

            /**
             * After handing the request to the delegate, the item is released back to the pool, so
             * it must not be used afterwards. An item whose view is gone is not released.
             */
            public void render(ImageLoader loader) {
                Ln.d("requested render for item id %s", requestId);
                ImageView imageView = imageViewRef.get();
                if (imageView == null) {
                    Ln.d("cancelling render because image view is null");
                    //cancelled
                } else {
                    Ln.d("calling loader for url %s", url);
                    loader.loadImage(imageView, url, targetSize, bitmap, /*disableFadeIn*/false, drawListenerRef == null ? null : drawListenerRef.get());
                    release();
                }
            }
        }
    }
}
