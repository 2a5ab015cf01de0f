package com.path.util.network;

import java.io.File;

import javax.annotation.Nullable;

/**
 * The file is null for content and internal resource URLs; false from accept skips callbacks.
 */
public interface HttpDiskCache$HttpDiskCacheListener {
    boolean accept(@Nullable String url, @Nullable String secondaryKey);
    void onFileLoaded(String url, @Nullable String variant, @Nullable File file);
    void onError(String url, @Nullable String variant);
}
