package com.path.base.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.nativebitmap.NativeBitmapLruCache;
import com.path.nativebitmap.widget.NativeImageView;

/**
 * Loads the image at a url into a view, showing the placeholder (resource, bitmap, or native
 * bitmap) meanwhile; a null url shows only the placeholder.
 */
public interface ImageLoader {
    void load(ImageView imageView, String url, int placeholderId, Bitmap placeholder);

    void load(ImageView imageView, String url, int placeholderId, Bitmap placeholder, boolean isUser, HttpImageListenerPool.OnDrawListener listener);

    void load(NativeImageView imageView, String url, int placeholderId, Bitmap placeholder, NativeBitmapLruCache.NativeBitmap<String> nativeBitmap, boolean isUser, HttpNativeImageListenerPool.OnDrawListener listener);
}
