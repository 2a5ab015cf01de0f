/*
 * A Canvas that keeps a reference to the bitmap it draws into, so callers can read that bitmap
 * back, and can swap in a new blank bitmap when the wanted size changes.
 */
package com.path.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import roboguice.util.Ln;

public class DrawingCanvas extends Canvas {
    private Bitmap bitmap;

    public static DrawingCanvas create(int width, int height){
        return new DrawingCanvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public DrawingCanvas(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }

    /**
     * Returns true only when the size changed. The old bitmap's content is not copied, so the new
     * one starts blank.
     */
    public boolean resize(final int width, final int height) {
        boolean updated = false;
        if (width != getWidth() || height != getHeight()) {
            if (Ln.isDebugEnabled()) Ln.d("Updating drawing canvas. Old dimensions = %dx%d, new dimensions = %dx%d",
                    getWidth(), getHeight(), width, height);

            setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            updated = true;
        }
        return updated;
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
