/*
 * Draws its image through a circular mask and can take its measured size from a shared measurement
 * cache. drawMask overrides the MaskedImage hook and paints the largest circle centered in the
 * view. onMeasure skips normal measuring whenever a valid ViewCache is set, and setViewCache also
 * applies the cache's layout params and redraws. createOvalBitmap is a standalone static helper
 * that returns a new bitmap holding a filled black oval that spans its whole size.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.path.base.util.ViewMeasurementCache.CacheableView;
import com.path.base.util.ViewMeasurementCache.ViewCache;

public class CircularImage extends MaskedImage implements CacheableView {

    /**
     * Optional cache of measured width, height and layout params; null means the view measures
     * normally.
     */
    private ViewCache viewCache;

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // The mask is the largest circle centered in the view.
    @Override
    public void drawMask(Canvas imageCanvas, Paint imagePaint) {
        final float cx = getWidth() / 2F;
        final float cy = getHeight() / 2F;
        // For a 100x60 view, cx is 50 and cy is 30, so the radius is 30 and the circle touches the
        // top and bottom edges.
        imageCanvas.drawCircle(cx, cy, Math.min(cx, cy), imagePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cached size is used only while the cache reports itself valid; otherwise measuring
        // falls back to the base class.
        if(viewCache != null && viewCache.isValid()) {
            setMeasuredDimension(viewCache.getWidth(), viewCache.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setViewCache(ViewCache viewCache) {
        this.viewCache = viewCache;
        if(viewCache != null) {
            // The layout params come from the cache so the layout agrees with the cached size; a
            // null cache leaves the current params in place.
            this.setLayoutParams(viewCache.getLayoutParams());
        }
        invalidate();
    }

    public static Bitmap createOvalBitmap(int width, int height) {
        // ARGB_8888 keeps an alpha channel, so the area outside the oval stays transparent.
        final Bitmap borderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas borderPaintCanvas = new Canvas(borderBitmap);

        final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.BLACK);

        // The oval is inscribed in the full bitmap rectangle, so it is a circle only when width
        // equals height.
        borderPaintCanvas.drawOval(new RectF(0,0, width, height), borderPaint);

        return borderBitmap;
    }
}
