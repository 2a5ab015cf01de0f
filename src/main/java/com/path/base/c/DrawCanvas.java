package com.path.base.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.path.common.util.Logger;

public class DrawCanvas extends Canvas {

    private Bitmap bitmap;

    /**
     * ARGB_8888 uses 4 bytes per pixel, so a 100x100 canvas holds a 40,000-byte bitmap.
     */
    public static DrawCanvas create(int width, int height){
        return new DrawCanvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public DrawCanvas(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    /**
     * Call this method before drawing, it will check if size changed.
     * If the size didn't change, it returns false (no need to update with new bitmap)
     * If the size changed, it updates the bitmap being drawn into to the new size, and returns true
     */
    public boolean updateSize(int targetWidth, int targetHeight) {
        if (targetWidth != getWidth() || targetHeight != getHeight()) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("Updating drawing canvas. Old dimensions = %dx%d, new dimensions = %dx%d", getWidth(), getHeight(), targetWidth, targetHeight);
            }
            Bitmap bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            setBitmap(bmp);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Keeps the field in step with the canvas target so getBitmap always returns the bitmap
        // currently drawn into.
        super.setBitmap(bitmap);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(){
        return this.bitmap;
    }

}
