package com.path.frida;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bitmap handed out by a cache or pool, with the paint it is drawn with. The holder releases
 * it when done, which gives the bitmap back to its owner for reuse.
 */
public class BitmapResult {

    /**
     * Takes released results back.
     */
    public interface Owner {
        void recycle(BitmapResult result);
    }

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Owner owner;

    public BitmapResult(Bitmap bitmap, Owner owner) {
        this.bitmap = bitmap;
        this.owner = owner;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Paint getPaint() {
        return paint;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public void release() {
        if (owner != null) {
            owner.recycle(this);
        }
    }
}
