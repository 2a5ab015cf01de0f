package com.path.util.network;

import android.graphics.Bitmap;

import javax.annotation.Nullable;

/**
 * Gets the decoded bitmap, or null on failure or when decoding is skipped.
 */
public interface HttpDiskCache$BitmapHttpCacheListener {
    boolean accept(String url, @Nullable String secondaryKey);
    void onBitmapLoaded(String url, @Nullable String secondaryKey, @Nullable  Bitmap bitmap);
}
