/*
 * Draws a rule-of-thirds grid in white: a border around the bounds plus two horizontal and two
 * vertical lines, with a stroke of half a dp but never under 1 px. The lines sit at one and two
 * thirds of the size, offset by the bounds' left and top: bounds 300 wide starting at x = 0 put
 * the vertical lines at 100 and 200. Alpha and colour filters are ignored, and the paint is reset
 * on every draw.
 */
package com.path.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.path.common.util.CommonsViewUtils;

class CropGridDrawable extends Drawable {
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final CropView cropView;

    CropGridDrawable(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void draw(Canvas canvas) {
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(Math.max(1f, CommonsViewUtils.dpToPxFloat(0.5f)));

        int x = getBounds().left;
        int y = getBounds().top;
        int width = getBounds().width();
        int height = getBounds().height();

        float dx, dy, dx0, dx1, dy0, dy1;
        float dw = width / 3f;
        float dh = height / 3f;
        dx = x;
        dy = y;
        dx0 = dx + dw;
        dx1 = dx + dw * 2;
        dy0 = dy + dh;
        dy1 = dy + dh * 2;
        canvas.drawRect(dx, dy, dx + width, dy + height, gridPaint);
        canvas.drawLine(dx, dy0, dx + width, dy0, gridPaint);
        canvas.drawLine(dx, dy1, dx + width, dy1, gridPaint);
        canvas.drawLine(dx0, dy, dx0, dy + height, gridPaint);
        canvas.drawLine(dx1, dy, dx1, dy + height, gridPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
