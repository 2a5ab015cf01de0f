/*
 * Adapts the generic processor to ImageView targets by casting each Object target and keeping
 * per-view state through HttpImageListenerPool. A request stamps the view with its pending key in
 * bindTarget, and a render applies only while the view still carries that key. A view reused for a
 * newer key therefore ignores late results for the older one. Final renders also store the tag on
 * the view, which shouldLoad reads on the next request. Most setDrawableOnImageView overloads lead
 * through the six-argument form into draw, and subclasses change the output through onBitmapReady,
 * setBitmap and clearImage.
 */
package com.path.base.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.base.util.ImageLoader;
import com.path.common.util.Ln;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.NativeImageView;

/**
 * Image processor that renders its bitmaps on ImageViews.
 */
public abstract class HttpImageViewProcessor extends HttpImageProcessor implements ImageDrawableSetter {
    
    // -----------------------------------
    // Inherit methods
    
    /*--------------*
	 |HttpImageProcessor methods|
	 *--------------*/
    
    @Override
    protected boolean shouldLoad(Object target, HttpImageListenerPool.Tag tag) {
        // The casts are unchecked: a target that is not an ImageView throws ClassCastException.
        return shouldLoad((ImageView) target, tag);
        
    }
    
    @Override
    protected void onRender(Bitmap bitmap, boolean didDraw, Object target,
            HttpImageListenerPool.Tag tag) {
        onRender(bitmap, didDraw, (ImageView) target, tag);
    }
    
    @Override
    protected void bindTarget(Object target,
            HttpImageListenerPool.Tag tag) {
        bindTarget((ImageView) target, tag);
    }
    
    protected boolean shouldLoad(ImageView imageView, HttpImageListenerPool.Tag tag) {
        // The tag stored by an earlier final render shows whether the view already displays this
        // key.
        HttpImageListenerPool.Tag existingTag = HttpImageListenerPool.getTag(imageView);
        if (existingTag != null && existingTag.url
                 != null && existingTag.url.equals(tag.url))
        {
            String pendingKey = HttpImageListenerPool.getPendingKey(imageView);
            
            if (pendingKey != null && pendingKey.equals(imageView))
            {
                return false;
            }
        }
        
        return true;
    }
    
    protected void bindTarget(ImageView imageView, HttpImageListenerPool.Tag tag) {
        // Overwrites any earlier pending key, which is what lets onRender discard results from an
        // older request on this view.
        HttpImageListenerPool.setPendingKey(imageView, tag.url);
    }
    
    protected void onRender(Bitmap bitmap, boolean didDraw, ImageView imageView,
            HttpImageListenerPool.Tag tag) {
        String key = HttpImageListenerPool.getPendingKey(imageView);
        // Example: a list row asks for A and is then reused for B. Its pending key becomes B, so
        // A's render arrives with tag.url A and is ignored.
        if (tag.url
                .equals(key))
        {
            // Only final renders mark the view as showing the key; a placeholder render leaves the
            // stored tag unchanged.
            if (didDraw)
                HttpImageListenerPool.setImageTag(imageView, tag);
            
            // The old drawable loses its callback before the view gets new content, even when the
            // bitmap is null.
            clearDrawable(imageView.getDrawable());
            if (bitmap != null)
            {
                onBitmapReady(tag.url, bitmap, imageView);
                setBitmap(imageView, bitmap, didDraw);
            }
            else
            {
                // A null bitmap, from a failed load or a missing default, empties the view through
                // resource ID 0.
                clearImage(imageView);
            }
        }
    }
    
    // detaches the callback of the drawable that is about to be replaced.
    protected void clearDrawable(Drawable drawable) {
        if (drawable != null)
            drawable.setCallback(null);
    }
    
    public void cancel(ImageView target) {
        HttpImageListenerPool.cancel(target);
    }
    
    // notifies you that a bitmap is about to get bound to an image view.
    protected void onBitmapReady(String url, final Bitmap bitmap, final ImageView imageView) {
    }
    
    /**
     * didDraw is passed so that overrides can treat placeholders differently from final images.
     */
    protected void setBitmap(final ImageView imageView, final Bitmap bitmap, boolean didDraw) {
        imageView.setImageBitmap(bitmap);
    }
    
    protected void clearImage(ImageView imageView) {
        imageView.setImageResource(0);
    }
    
    /*--------------*
	 |ImageDrawableSetter methods|
	 *--------------*/
    
    @Override
    public void setDrawableOnImageView(ImageView imageView, String url) {
        // With resource ID 0 and a null URL, draw renders nothing and schedules no download.
        setDrawableOnImageView(imageView, url, 0);
    }
    
    @Override
    public void setDrawableOnImageView(ImageView imageView, String url, int defaultDrawableResId) {
        setDrawableOnImageView(imageView, url, defaultDrawableResId, null, false, null);
    }
    
    @Override
    public void setDrawableOnImageView(ImageView imageView, String url,
            int defaultDrawableResId,
            Bitmap defaultDrawable) {
        setDrawableOnImageView(imageView, url, defaultDrawableResId, defaultDrawable, false, null);
    }
    
    public void setDrawableOnImageView(ImageView imageView, String url,
            int defaultDrawableResId,
            HttpImageListenerPool.OnDrawListener listener) {
        loadImage(imageView, url, defaultDrawableResId, null, false, listener);
    }
    
    @Override
    public void setDrawableOnImageView(ImageView imageView, String url,
            int defaultDrawableResId,
            Bitmap defaultDrawable,
            boolean updateHandle,
            HttpImageListenerPool.OnDrawListener listener) {
        // Only resource IDs are supported as placeholders, so a bitmap passed here is only logged.
        if (defaultDrawable != null)
            Ln.e("called image processor with a non-null bitmap. ignoring...");
        
        // updateHandle becomes maintainPending. When true, draw starts a download only for a URL
        // that is not pending yet.
        draw(imageView, url, defaultDrawableResId, updateHandle, listener);
    }
    
    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url) {
        throw new RuntimeException("Not implemented yet :/");
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url, boolean throwable) {
        throw new RuntimeException("Not implemented yet :/");
    }

    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url, int defaultDrawableResId,
            NativeBitmapLruCache.NativeBitmap<String> oldBitmap) {
        throw new RuntimeException("Not implemented yet :/");
    }
    
    @Override
    public void setNativeBitmapOnImageView(NativeImageView imageView, String url,
            int defaultDrawableResId,
            Bitmap defaultDrawable,
            NativeBitmapLruCache.NativeBitmap<String> oldBitmap,
            boolean updateHandle,
            HttpNativeImageListenerPool.OnDrawListener listener) {
        throw new RuntimeException("Not implemented yet :/");
    }
    
}
