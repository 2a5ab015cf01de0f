package com.path.base.util;

import android.graphics.Bitmap;
import android.view.View;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool.OnDrawListener;
import com.path.base.pools.NativeImageTag;
import com.path.common.util.Ln;
import com.path.nativebitmap.NativeBitmapLruCache$NativeBitmap;
import com.path.nativebitmap.widget.NativeImageView;

import java.lang.ref.WeakReference;

/**
 * Pooled request for a NativeImageView. The view and listener are held weakly, so a waiting
 * request does not keep a discarded row alive.
 */
public class ScrollAwareImageLoader$ListNativeItemPool$ListItem extends BaseObjectPool.Poolable implements ScrollAwareImageLoader$PoolableListItem {
    Object itemId;
    WeakReference<NativeImageView> viewRef;
    WeakReference<HttpNativeImageListenerPool.OnDrawListener> listenerRef;
    long timestamp;
    String url;
    int placeholderId = 0;
    int widthHint = -1453;
    int heightHint = -1453;
    Bitmap bitmap;
    NativeBitmapLruCache$NativeBitmap nativeBitmap;
    final ScrollAwareImageLoader$ListNativeItemPool pool;
    Integer tag;

    protected ScrollAwareImageLoader$ListNativeItemPool$ListItem(ScrollAwareImageLoader$ListNativeItemPool pool, BaseObjectPool contextPool) {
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
        // Returns null once the view has been collected.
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
     * Both the Bitmap and the native placeholder are null here, and no listener is set.
     */
    final ScrollAwareImageLoader$ListNativeItemPool$ListItem set(NativeImageView imageView, String url) {
        return configure(imageView, url, 0, null);
    }

    private ScrollAwareImageLoader$ListNativeItemPool$ListItem configure(NativeImageView imageView,
                               String url,
                               int placeholderId,
                               Bitmap placeholder) {
        return configure(imageView, url, placeholderId, placeholder, null);
    }

    /**
     * The listener is stored only when non-null. configure does not clear it, so a reused item
     * relies on cleanup to drop the previous one.
     */
    public ScrollAwareImageLoader$ListNativeItemPool$ListItem set(NativeImageView imageView,
                       String url,
                       int placeholderId,
                       Bitmap placeholder,
                       NativeBitmapLruCache$NativeBitmap placeholderNative,
                       HttpNativeImageListenerPool.OnDrawListener listener) {
        configure(imageView, url, placeholderId, placeholder, placeholderNative);
        if(listener != null) {
            listenerRef = new WeakReference<HttpNativeImageListenerPool.OnDrawListener>(listener);
        }
        return this;
    }

    private ScrollAwareImageLoader$ListNativeItemPool$ListItem configure(NativeImageView imageView,
                               String url,
                               int placeholderId,
                               Bitmap placeholder,
                               NativeBitmapLruCache$NativeBitmap placeholderNative) {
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
     * Resets fields for reuse. bitmap and nativeBitmap keep their references until the next
     * configure overwrites them, and itemId until enqueue sets it.
     */
    @Override
    protected void cleanup() {
        NativeImageView imageView = viewRef.get();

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
            ScrollAwareImageLoader$ListNativeItemPool$ListItem listItem = getClass().cast(o);
            NativeImageView thisView = viewRef.get();
            if(thisView != null) {
                NativeImageView thatView = listItem.viewRef.get();
                isEqual = thisView == thatView;
            }
        }
        return isEqual;
    }

    /**
     * If the view's listener tag does not show this url, only the placeholders are loaded, both
     * Bitmap and native. Unlike the ImageView item, the view is not cleared first. Negative
     * placeholder ids become 0, and no draw listener is passed.
     */
    @Override
    public void prepare(ImageLoader delegate) {
        timestamp = System.currentTimeMillis();
        final NativeImageView imageView = viewRef.get();
        if(imageView != null) {
            NativeImageTag tag = HttpNativeImageListenerPool.getNativeImageTag(imageView);
            if(tag == null || tag.url == null || !tag.url.equals(url)) {
                delegate.load(imageView, null, Math.max(placeholderId, 0), bitmap, nativeBitmap, false, null);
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
        final NativeImageView imageView = viewRef.get();
        if(imageView == null) {
            Ln.d("cancelling render because image view is null");
            return;
        }

        Ln.d("calling loader for url %s", url);
        delegate.load(imageView, url, placeholderId, bitmap, nativeBitmap, false, listenerRef == null ? null : listenerRef.get());
        release();
    }
}
