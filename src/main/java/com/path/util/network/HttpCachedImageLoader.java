/*
 * Binds remote images to ImageViews. Every loadImage overload funnels into the eight-argument
 * form, which tags the view with the requested URL through HttpImageListenerPool and skips work
 * when the same URL is already shown. Otherwise it hands the load to the base HttpDiskCache with a
 * pooled listener bound to the view. When there is no URL, or the cache does not start a load, the
 * view gets a placeholder bitmap, a placeholder resource, or nothing.
 */
package com.path.util.network;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.ImageTag;
import com.path.util.ImageLoader;
import com.path.util.OutOfMemoryHandler;

import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import roboguice.util.Ln;

@Singleton
public class HttpCachedImageLoader implements ImageLoader {
    @Inject private HttpDiskCache httpDiskCache;
    @Inject private HttpImageListenerPool listenerPool;

    /**
     * Dropping the tag means the next loadImage on this view cannot take the same-URL shortcut and
     * starts from a new ImageTag.
     */
    public static void clear(ImageView imageView) {
        HttpImageListenerPool.setImageTag(imageView, null);
    }

    /**
     * The URL is resolved synchronously on the calling thread. Any exception from the Callable is
     * rethrown wrapped in a RuntimeException, and a null result shows the placeholder.
     */
    public void loadImage(ImageView view, Callable<String> imageUrlReq, int placeHolderResource) {
        String imageUrl;
        try {
            imageUrl = imageUrlReq.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        loadImage(view, imageUrl, placeHolderResource);
    }

    @Override
    public void loadImage(ImageView view, String imageUrl) {
        loadImage(view, imageUrl, 0);
    }

    @Override
    public void loadImage(ImageView view, @Nullable String imageUrl, int placeHolderResource) {
        loadImage(view, imageUrl, placeHolderResource, null, false, null);
    }

    @Override
    public void loadImage(ImageView view, @Nullable String imageUrl, int placeHolderResource, @Nullable Bitmap placeHolderBitmap) {
        loadImage(view, imageUrl, placeHolderResource, placeHolderBitmap, false, null);
    }

    @Override
    public void loadImage(ImageView view, @Nullable String imageUrl, int placeHolderResource, @Nullable HttpImageListenerPool.OnDrawListener onDrawListener) {
        loadImage(view, imageUrl, placeHolderResource, null, false, onDrawListener);
    }

    @Override
    public void loadImage(ImageView view, @Nullable String imageUrl, int placeHolderResource, @Nullable Bitmap placeHolderBitmap, boolean ignoreCache, @Nullable HttpImageListenerPool.OnDrawListener onDrawListener) {
        // Forwards with 0 for both required dimensions and false for ignoreCache.
        loadImage(view, imageUrl, 0, 0, placeHolderResource, placeHolderBitmap, false, onDrawListener);
    }

    public void loadImage(ImageView view, String imageUrl, int requiredWidth, int requiredHeight) {
        loadImage(view, imageUrl, requiredWidth, requiredHeight, 0, null, false, null);
    }

    public void loadImage(ImageView view, @Nullable String imageUrl, int requiredWidth, int requiredHeight, @Nullable HttpImageListenerPool.OnDrawListener onDrawListener) {
        loadImage(view, imageUrl, requiredWidth, requiredHeight, 0, null, false, onDrawListener);
    }

    public void loadImage(ImageView view, @Nullable String imageUrl, int requiredWidth, int requiredHeight, int placeHolderResource, @Nullable Bitmap placeHolderBitmap, boolean ignoreCache, @Nullable HttpImageListenerPool.OnDrawListener onDrawListener) {
        ImageTag listener = HttpImageListenerPool.getImageTag(view);
        if (listener != null) {
            // The shortcut needs three matches: the tag's URL, a drawable already in the view, and
            // the URL the pool has assigned to the view. A null imageUrl never matches, so it
            // always falls through to the placeholder branch.
            if (listener.url != null && listener.url.equals(imageUrl) && view.getDrawable() != null) {
                String loaderUrl = HttpImageListenerPool.getAssignedImageUrl(view);
                if(loaderUrl != null && loaderUrl.equals(imageUrl)) {
                    // same image we already loaded (quickly called second time)
                    // we should still call the onDrawListener as this is a second call
                    if (onDrawListener != null) {
                        onDrawListener.onDraw(view);
                    }
                    return;
                }
            }
        } else {
            // A view with no tag gets a fresh one, which is stored on the view below.
            listener = new ImageTag();
        }
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // we won't reuse this drawable anymore, be sure to release it from retaining reference to this image view!
            drawable.setCallback(null);
        }
        // The tag takes the new URL before the load starts, so the shortcut above compares later
        // calls against this request.
        listener.url = imageUrl;
        HttpImageListenerPool.setImageTag(view, listener);
        // Without a url, or when the cache returns false, show a placeholder.
        if (imageUrl == null || !startLoad(view, imageUrl, requiredWidth, requiredHeight, ignoreCache, onDrawListener)) {
            // Placeholders are chosen in order: a bitmap first, then a resource id above 0. With
            // neither, the view is cleared, which is also what the two-argument overload does for
            // a null URL.
            if (placeHolderBitmap != null) {
                view.setImageBitmap(placeHolderBitmap);
            } else {
                if (placeHolderResource > 0) {
                    try {
                        view.setImageResource(placeHolderResource);
                    } catch (OutOfMemoryError e) {
                        // the placeholder could not be loaded; leave the view empty
                        Ln.w("Caught OutOfMemoryError while attempting to populate default drawable");
                        OutOfMemoryHandler.requestDebugDump();
                        view.setImageDrawable(null);
                        // Removing the tag after the failure makes the next call on this view
                        // start with a new ImageTag.
                        HttpImageListenerPool.setImageTag(view, null);
                    }
                } else {
                    view.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * A listener is taken from the pool per load and bound to this view. The pool's listeners are the base cache's,
     * so the load goes through it; that cache has no load that ignores it (every caller here passes false).
     */
    private boolean startLoad(ImageView view, String imageUrl, int requiredWidth, int requiredHeight, boolean ignoreCache, @Nullable HttpImageListenerPool.OnDrawListener listener) {
        return com.path.base.util.network.HttpDiskCache.getInstance().getDrawable(imageUrl, requiredWidth, requiredHeight, null, false,
                listenerPool.obtain(view, listener));
    }
}
