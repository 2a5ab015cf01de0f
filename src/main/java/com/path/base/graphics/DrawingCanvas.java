/*
 * Canvas that keeps a reference to the ARGB_8888 bitmap it draws into, so callers can read it
 * back. setSizeIfChanged swaps in a new bitmap when the requested size differs.
 */
package com.path.base.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.path.common.util.Logger;

public class DrawingCanvas extends Canvas {
    private Bitmap bitmap;

    public static DrawingCanvas create(int width, int height) {
        return new DrawingCanvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public DrawingCanvas(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    public boolean setSizeIfChanged(int newWidth, int newHeight) {
        if (newWidth != getWidth() || newHeight != getHeight()) {
            if(Logger.isDebugEnabled()) {
                Logger.debug(
                        "Updating drawing canvas. Old dimensions = %dx%d, new dimensions = %dx%d",
                        getWidth(), getHeight(), newWidth, newHeight
                );
            }

            // The new bitmap starts blank, so earlier drawing is lost; 100x50 to 100x60 returns
            // true with empty content, while the same size returns false and keeps it.
            setBitmap(Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888));

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
