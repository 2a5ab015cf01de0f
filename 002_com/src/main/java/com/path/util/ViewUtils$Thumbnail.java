package com.path.util;

import android.graphics.Bitmap;

import javax.annotation.Nullable;

/**
 * Size and URL of the chosen photo variant plus an optional grayscale bitmap, which may be null.
 */
public class ViewUtils$Thumbnail {
    int width;

    int height;

    String url;

    Bitmap bitmap;

    public ViewUtils$Thumbnail(int width, int height, String url, @Nullable Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.url = url;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
