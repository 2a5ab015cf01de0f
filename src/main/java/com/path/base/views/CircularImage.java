/*
 * A MaskedImageView whose mask is a circle inscribed in the view, with an optional cached size
 * that replaces normal measuring. A static helper builds a black oval bitmap of any size.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.path.base.util.ViewNode;

public class CircularImage extends MaskedImageView {

    private ViewNode viewCache;

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isAutoFit() {
        return false;
    }

    @Override
    protected void drawMasked(Canvas canvas, Paint paint) {
        float x = (float) getWidth() / 2;
        float y = (float) getHeight() / 2;
        // The radius is half the shorter side, so a 120 by 80 view gets a circle centred at (60,
        // 40) with radius 40.
        float r = Math.min(x, y);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ViewNode that has a size wins over the measure specs, so a cached layout size skips
        // normal measuring.
        if (viewCache != null && viewCache.hasSize()) {
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setViewCache(ViewNode viewCache) {
        this.viewCache = viewCache;
        if (this.viewCache != null) {
            this.setLayoutParams(this.viewCache.getLayoutParams());
        }
        this.invalidate();
    }

    /**
     * Fills an ARGB_8888 bitmap with an anti-aliased opaque black oval over its whole area,
     * leaving the corners transparent; equal sides give a circle.
     */
    public static Bitmap createCircleBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        final RectF rectF = new RectF(0, 0, width, height);

        canvas.drawOval(rectF, paint);

        return bitmap;
    }
}
