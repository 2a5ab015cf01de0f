/*
 * Binds BitmapCache requests to ImageViews, keeping per-view state in HttpImageListenerPool. On
 * request start the view's assigned URL is recorded, and when a bitmap arrives it is shown only if
 * that assigned URL still matches. Results delivered from cache also store the request tag, which
 * needsLoad uses to skip a repeat load of the same URL. Each ImageView setter overload funnels
 * into the inherited load.
 */
package com.path.base.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.base.pools.ImageTag;
import com.path.base.util.ImageDrawableSetter;
import com.path.common.util.Logger;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.NativeImageView;

public abstract class ImageViewTarget extends BitmapCache implements ImageDrawableSetter {

    @Override
    protected void onBitmapLoaded(Bitmap bitmap, boolean fromCache, Object target, ImageTag request) {
        // Every target given to this cache must be an ImageView, or the cast throws
        // ClassCastException.
        applyBitmap(bitmap, fromCache, (ImageView) target, request);
    }

    @Override
    protected void onRequestStart(Object target, ImageTag request) {
        setRequestTag((ImageView) target, request);
    }

    @Override
    protected boolean isRequestValid(Object target, ImageTag request) {
        return needsLoad((ImageView) target, request);
    }

    /**
     * Returns false only when both the stored tag URL and the assigned URL equal the request URL;
     * tag "a" and assigned "b" with request "a" gives true, and a null request URL also gives
     * true.
     */
    protected boolean needsLoad(ImageView imageView, ImageTag request) {
        ImageTag lastRequest = HttpImageListenerPool.getImageTag(imageView);
        if (lastRequest != null && lastRequest.url != null &&
                lastRequest.url.equals(request.url)) {
            String lastImageUrl = HttpImageListenerPool.getAssignedImageUrl(imageView);
            if (lastImageUrl != null && lastImageUrl.equals(request.url)) {
                return false; // we already have this bitmap
            }
        }
        return true;
    }

    protected void setRequestTag(ImageView imageView, ImageTag request) {
        // applyBitmap compares against this value, so a newer request on the same view makes
        // results of older ones be ignored.
        HttpImageListenerPool.setAssignedImageUrl(imageView, request.url);
    }

    protected void applyBitmap(Bitmap bitmap, boolean fromCache, ImageView target, ImageTag request) {
        String assignedUrl = HttpImageListenerPool.getAssignedImageUrl(target);
        // A view reassigned to another URL drops this result; request.url must be non-null here or
        // this throws.
        if (request.url.equals(assignedUrl)) {
            if (fromCache) {
                // Only cached deliveries set the tag, which later lets needsLoad skip the same
                // URL.
                HttpImageListenerPool.setImageTag(target, request);
            }
            // The old drawable's callback is detached before its replacement so it stops
            // invalidating this view.
            clearDrawableCallback(target.getDrawable());

            if (bitmap != null) {
                onBitmapCached(request.url, bitmap, target);
                showBitmap(target, bitmap, fromCache);
            } else {
                // A failed load clears the view instead of leaving the previous image showing.
                clearImage(target);
            }
        }
    }

    /**
     * Subclass hook, called with a non-null bitmap just before showBitmap.
     */
    protected void onBitmapCached(String url, Bitmap bitmap, ImageView target) {
        // do nothing
    }

    protected void clearDrawableCallback(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }

    public void cancelRequest(ImageView imageView) {
        // With the tag cleared, needsLoad returns true for the next request on this view.
        HttpImageListenerPool.clearImageTag(imageView);
    }

    protected void showBitmap(ImageView imageView, Bitmap bitmap, boolean fromCache) {
        imageView.setImageBitmap(bitmap);
    }
    protected void clearImage(ImageView imageView) {
        // Resource id 0 removes the current image.
        imageView.setImageResource(0);
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url) {
        setDrawableOnImageView(imageView, url, 0);
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int resId) {
        setDrawableOnImageView(imageView, url, resId, null, false, null);
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int resId, Bitmap backingBitmap) {
        setDrawableOnImageView(imageView, url, resId, backingBitmap, false, null);
    }

    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int resId, Bitmap backingBitmap,
            boolean forceFadeIn, HttpImageListenerPool.OnDrawListener listener) {
        // The backing bitmap is only logged, never used.
        if (backingBitmap != null) {
            Logger.error("called image processor with a non-null bitmap. ignoring...");
        }
        // forceFadeIn and listener pass straight to the inherited load.
        load(imageView, url, resId, forceFadeIn, listener);
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url,
            boolean fadeInAlways) {
        throw new RuntimeException("Not implemented yet :/");
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url) {
        throw new RuntimeException("Not implemented yet :/");
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url, int resId,
            NativeBitmapLruCache.NativeBitmap<String> placeholderBitmap) {
        throw new RuntimeException("Not implemented yet :/");
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView nativeImageView, String url, int resId,
            Bitmap backingBitmap, NativeBitmapLruCache.NativeBitmap<String> placeholderBitmap, boolean forceFadeIn,
            HttpNativeImageListenerPool.OnDrawListener listener, boolean crossFade) {
        throw new RuntimeException("Not implemented yet :/");
    }
}
