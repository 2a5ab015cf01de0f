/*
 * Turns a fetched bitmap into a grayscale copy at a fixed width and height using GPUImage,
 * overriding the processBitmap step of ImageViewTarget. The size is set once in the constructor
 * and applied to every bitmap.
 */
package com.path.base.c;

import android.graphics.Bitmap;

import com.path.base.App;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

import com.path.common.util.Logger;

public abstract class SizedImageLoader extends ImageViewTarget {
    private final int width;
    private final int height;
    private final int option;

    public SizedImageLoader(int width, int height, int option){
        this.width = width;
        this.height = height;
        this.option = option;
    }

    @Override
    protected Bitmap processBitmap(String url, Bitmap bitmap) {
        Bitmap result = null;
        try {
            // The aspect ratio is not kept, so a 400x200 source scaled to 100x100 is squeezed
            // horizontally; passing true smooths the result with bilinear filtering.
            Bitmap normalizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Scales to the fixed target size before filtering. Any Throwable, including
            // out-of-memory, is logged and turns into a null result instead of propagating.
            GPUImage gPUImage = new GPUImage(App.getInstance());
            gPUImage.setImage(normalizedBitmap);
            gPUImage.setFilter(new GPUImageGrayscaleFilter());
            // The grayscale output is a new bitmap.
            result = gPUImage.getBitmapWithFilterApplied();
        } catch (Throwable t) {
            Logger.error(t, "Unable to process photo %s", url);
        }

        return result;
    }
}
