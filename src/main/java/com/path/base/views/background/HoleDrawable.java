/*
 * Paints the whole canvas in one colour except for a hole, which produces a spotlight-style
 * overlay. setHole turns a source rectangle, optionally grown by 30 dp on every side, into
 * holeBounds and invalidates. draw then either erases a soft-edged circle from a full fill or
 * paints the four rectangles around a square hole, optionally drawing a content drawable inside
 * it. The paint's alpha and colour filter drive both the fill and the content drawable's alpha.
 */
package com.path.base.views.background;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.path.base.App;
import com.path.base.util.BaseViewUtils;

public class HoleDrawable extends Drawable {
    Paint paint = new Paint();
    private Rect holeBounds;
    private Rect sourceRect;
    Drawable contentDrawable;
    private boolean circular;

    public HoleDrawable() {
        paint.setColor(Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no hole set, the whole canvas is covered.
        if (holeBounds == null) {
            canvas.drawPaint(paint);
            return;
        }
        if (circular) {
            canvas.drawPaint(paint);

            // The radius is half the larger side with integer division, so a 200 by 100 hole gives
            // 100. The gradient stops keep the colour opaque up to 70% of the radius and fade to
            // transparent at the edge.
            RadialGradient gradient = new RadialGradient(holeBounds.centerX(), holeBounds.centerY(), Math.max(holeBounds.width(), holeBounds.height()) / 2, new int[]{paint.getColor() | 0xff000000, paint.getColor() | 0xff000000, 0x00ffffff}, new float[]{0, 0.7f, 1.0f}, Shader.TileMode.MIRROR);
            Paint p = new Paint();
            p.setDither(true);
            p.setShader(gradient);
            p.setAlpha(255);
            p.setAntiAlias(true);
            // DST_OUT removes the fill already drawn where the gradient is opaque, so the hole is
            // fully clear out to 70% of the radius and blends back into the fill toward the
            // circle's edge.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawCircle(holeBounds.centerX(), holeBounds.centerY(), Math.max(holeBounds.width(), holeBounds.height()) / 2, p);
        } else {
            // The order is top band, bottom band, then the left and right strips between hole.top
            // and hole.bottom, so no pixel is painted twice and overlapping alpha does not darken.
            canvas.drawRect(0, 0, canvas.getWidth(), holeBounds.top, paint);
            canvas.drawRect(0, holeBounds.bottom, canvas.getWidth(), canvas.getHeight(), paint);
            canvas.drawRect(0, holeBounds.top, holeBounds.left, holeBounds.bottom, paint);
            canvas.drawRect(holeBounds.right, holeBounds.top, canvas.getWidth(), holeBounds.bottom, paint);
            if (contentDrawable != null) {
                contentDrawable.setBounds(holeBounds);
                // The content takes the overlay's alpha so the two fade together; it is drawn only
                // in the rectangular mode.
                contentDrawable.setAlpha(paint.getAlpha());
                contentDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setHole(RectF rect, boolean leavePadding) {
        // The casts truncate toward zero, so a hole at left 10.9 starts at 10.
        setHole(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom), leavePadding);
    }

    public void setHole(Rect rect, boolean leavePadding) {
        sourceRect = rect;
        if (rect == null) {
            holeBounds = null;
            invalidateSelf();
        } else {
            // The 30 dp is converted to pixels for the current display density, and the same value
            // is applied horizontally and vertically.
            int padding = leavePadding ? BaseViewUtils.dipToPx(App.getContext(), 30) : 0;
            int verticalPadding = leavePadding ? BaseViewUtils.dipToPx(App.getContext(), 30) : 0;
            holeBounds = new Rect(rect.left - padding, rect.top - verticalPadding, rect.right + padding, rect.bottom + verticalPadding);
            invalidateSelf();
        }
    }
}
