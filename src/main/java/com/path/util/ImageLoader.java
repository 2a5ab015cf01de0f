package com.path.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.base.pools.HttpImageListenerPool;

import javax.annotation.Nullable;

/**
 * Puts the image at a url into an image view, showing the placeholder (a drawable resource, or a
 * bitmap) until it is loaded; with no url the view shows only the placeholder.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, @Nullable String url);

    void loadImage(ImageView imageView, @Nullable String url, int placeholderResource);

    void loadImage(ImageView imageView, @Nullable String url, int placeholderResource, @Nullable Bitmap placeholderBitmap);

    void loadImage(ImageView imageView, @Nullable String url, int placeholderResource, @Nullable HttpImageListenerPool.OnDrawListener drawListener);

    /**
     * The draw listener hears when the image is drawn.
     */
    void loadImage(ImageView imageView, @Nullable String url, int placeholderResource, @Nullable Bitmap placeholderBitmap, boolean flag, @Nullable HttpImageListenerPool.OnDrawListener drawListener);
}
