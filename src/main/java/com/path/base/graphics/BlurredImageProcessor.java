/*
 * Scales each fetched bitmap to the width and height fixed at construction, then blurs the scaled
 * bitmap through the native JPEG utility at the stored radius and returns it.
 */
package com.path.base.graphics;

import android.graphics.Bitmap;

import com.path.base.App;
import com.path.common.util.Ln;
import com.path.util.cpp.NativeJpegUtil;

public abstract class BlurredImageProcessor extends HttpImageViewProcessor {
    private final int width;
    private final int height;
    private final int blurRadius;

    public BlurredImageProcessor(int width, int height, int blurRadius) {
        App.getContext();
        this.width = width;
        this.height = height;
        this.blurRadius = blurRadius;
    }

    @Override
    protected Bitmap processBitmap(String filePath, Bitmap bitmap) {
        Bitmap result = null;
        try {
            result = Bitmap.createScaledBitmap(bitmap, width, height, true);
            NativeJpegUtil.getInstance().blur(result, blurRadius);
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as running out of memory; the path is
            // logged and null is returned instead of a bitmap.
            Ln.e(e, "Unable to process photo %s", filePath);
            result = null;
        }
        return result;
    }
}
