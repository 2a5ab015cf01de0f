/*
 * Binds HttpImageProcessor to ImageView targets, using two view tags as per-view state: the
 * loading tag holds the key most recently requested for the view, the loaded tag the key whose
 * final image it shows. markLoading sets the first and clears the second, needsLoad skips a view
 * whose loaded tag already matches, and deliver ignores results for any key other than the latest
 * request, so a recycled view does not show a stale image. The loadImage overloads fill in
 * defaults and all end in load.
 */
package com.path.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.path.R;
import com.path.base.pools.HttpImageListenerPool;
import com.path.util.ImageLoader;
import com.path.common.util.ViewTags;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Ln;

public abstract class HttpImageViewProcessor extends HttpImageProcessor<ImageView> implements ImageLoader {

    @Override
    protected boolean needsLoad(@Nonnull String key, @Nonnull ImageView target) {
        return ! key.equals(ViewTags.getTag(target, R.id.image_loaded_tag));
    }

    @Override
    protected void markLoading(@Nonnull String key, @Nonnull ImageView target) {
        ViewTags.setTag(target, R.id.image_loading_tag, key);
        ViewTags.setTag(target, R.id.image_loaded_tag, null);
    }

    @Override
    protected void deliver(@Nonnull String key, @Nullable Bitmap image, boolean clearState, @Nonnull ImageView target) {
        Object lastLoading = ViewTags.getTag(target, R.id.image_loading_tag);
        // Drops results for keys the view has since moved away from.
        if (key.equals(lastLoading)) {
            if (clearState) {
                // Only the final image marks the view loaded; fallback renders leave it loadable
                // again.
                ViewTags.setTag(target, R.id.image_loaded_tag, key);
            }

            Drawable dr = target.getDrawable();
            if (dr != null) {
                // Detaches the old drawable from the view before it is replaced.
                dr.setCallback(null);
            }
            if (image != null) {
                onBitmapReady(key, image, target);
                target.setImageBitmap(image);
            } else {
                clearImage(target);
            }
        }
    }

    protected void onBitmapReady(@Nonnull String key, @Nonnull Bitmap image, ImageView target) {}
    protected void clearImage(ImageView target) {
        // Resource 0 leaves the view with no image.
        target.setImageResource(0);
    }

    @Override
    public void loadImage(ImageView target, @Nullable String url) {
        loadImage(target, url, 0);
    }

    @Override
    public void loadImage(ImageView target, @Nullable String url, int defaultDrawableRes) {
        loadImage(target, url, defaultDrawableRes, null, false, null);
    }

    @Override
    public void loadImage(ImageView target, @Nullable String url, int defaultDrawableRes, @Nullable Bitmap image) {
        loadImage(target, url, defaultDrawableRes, image, false, null);
    }

    @Override
    public void loadImage(ImageView target, @Nullable String url, int defaultDrawableRes, @Nullable HttpImageListenerPool.OnDrawListener onDrawListener) {
        loadImage(target, url, defaultDrawableRes, null, false, onDrawListener);
    }


    @Override
    public void loadImage(ImageView target, @Nullable String url, int defaultDrawableRes, @Nullable Bitmap image, boolean notifyIfAlreadyLoaded, @Nullable HttpImageListenerPool.OnDrawListener drawListener) {
        // The passed bitmap is not used; the request is still served from url and the default
        // resource.
        if (image != null) {
            Ln.e("called image processor with a non-null bitmap. ignoring...");
        }

        load(target, url, defaultDrawableRes, notifyIfAlreadyLoaded, drawListener);
    }
}
