package com.path.base.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpImageListenerPool.OnDrawListener;
import com.path.base.pools.ImageTag;
import com.path.common.util.Ln;

import java.lang.ref.WeakReference;

/**
 * Pooled request for an ImageView. The view and listener are held weakly, so a waiting request
 * does not keep a discarded row or screen alive.
 */
public class ScrollAwareImageLoader$ListBitmapItemPool$ListItem extends BaseObjectPool.Poolable implements ScrollAwareImageLoader$PoolableListItem {
    Object itemId;
    WeakReference<ImageView> viewRef;
    WeakReference<HttpImageListenerPool.OnDrawListener> listenerRef;
    long timestamp;
    String url;
    int placeholderId = 0;
    int widthHint = -1453;
    int heightHint = -1453;
    Bitmap bitmap;
    final ScrollAwareImageLoader$ListBitmapItemPool pool;
    Integer tag;

    protected ScrollAwareImageLoader$ListBitmapItemPool$ListItem(ScrollAwareImageLoader$ListBitmapItemPool pool, BaseObjectPool contextPool) {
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

    /**
     * Returns null once the view has been collected.
     */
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

    final ScrollAwareImageLoader$ListBitmapItemPool$ListItem set(ImageView imageView, String url) {
        return set(imageView, url, 0, (Bitmap) null);
    }

    final ScrollAwareImageLoader$ListBitmapItemPool$ListItem set(ImageView imageView, String url, int placeholderId) {
        return configure(imageView, url, placeholderId, null);
    }

    final ScrollAwareImageLoader$ListBitmapItemPool$ListItem set(ImageView imageView, String url, int placeholderId, Bitmap bitmap) {
        return configure(imageView, url, placeholderId, bitmap);
    }

    /**
     * The listener is stored only when non-null. configure does not clear it, so a reused item
     * relies on cleanup to drop the previous one.
     */
    public ScrollAwareImageLoader$ListBitmapItemPool$ListItem set(ImageView imageView, String url, int placeholderId, Bitmap bitmap, HttpImageListenerPool.OnDrawListener listener) {
        configure(imageView, url, placeholderId, bitmap);
        if(listener != null) {
            listenerRef = new WeakReference<HttpImageListenerPool.OnDrawListener>(listener);
        }
        return this;
    }

    private ScrollAwareImageLoader$ListBitmapItemPool$ListItem configure(ImageView imageView, String url, int placeholderId, Bitmap bitmap) {
        viewRef = new WeakReference<ImageView>(imageView);
        this.url = url;
        this.placeholderId = placeholderId;
        this.widthHint = -1453;
        this.heightHint = -1453;
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Resets fields for reuse. bitmap and itemId are left as they are; configure and enqueue
     * overwrite them on the next use.
     */
    @Override
    protected void cleanup() {
        ImageView imageView = viewRef.get();

        url = null;
        placeholderId = 0;
        widthHint = -1453;
        heightHint = -1453;
        listenerRef = null;
    }

    /**
     * Equality is view identity, so LinkedList.remove finds the request queued for the same view.
     * An item whose view was collected is equal to no item.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if(getClass().isInstance(o)) {
            ScrollAwareImageLoader$ListBitmapItemPool$ListItem listItem = getClass().cast(o);
            ImageView thisView = viewRef.get();
            if(thisView != null) {
                ImageView thatView = listItem.viewRef.get();
                isEqual = thisView == thatView;
            }
        }
        return isEqual;
    }

    /**
     * If the view's listener tag does not show this url, the view is cleared and loaded with only
     * the placeholder. A recycled row then shows no old image while the real load waits. Negative
     * placeholder ids become 0.
     */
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

    /**
     * After handing off to the delegate, the item goes back to its pool. It must not be touched
     * once render returns.
     */
    @Override
    public void render(final ImageLoader delegate) {
        Ln.d("requested render for item id %s", itemId);
        final ImageView imageView = viewRef.get();
        if(imageView == null) {
            Ln.d("cancelling render because image view is null");
            return;
        }

        Ln.d("calling loader for url %s", url);
        delegate.load(imageView, url, placeholderId, bitmap, false, listenerRef == null ? null : listenerRef.get());
        release();
    }

}
