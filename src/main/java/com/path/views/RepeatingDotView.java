/*
 * Draws a single row of a dot bitmap across the view's width, evenly spaced and centered. The
 * height is the bitmap's height, and the dot count and left offset are computed in onSizeChanged
 * for onDraw to use.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.path.R;
import com.path.base.util.BaseViewUtils;

public class RepeatingDotView extends View {
    private Bitmap dot;
    private int spacing;
    private int dotCount;
    private int offsetX;

    public RepeatingDotView(Context context) {
        super(context);
        initDot(context);
    }

    public RepeatingDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDot(context);
    }

    public RepeatingDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDot(context);
    }

    private void initDot(Context context) {
        this.dot = BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_fof_dot);
        // Gap between neighboring dots, 4 dp converted to pixels.
        this.spacing = BaseViewUtils.dipToPx(context, 4.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent's spec regardless of its mode; height always fits one
        // dot.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dot.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int stride = dot.getWidth() + spacing;
        // n dots need n times the stride minus one trailing gap, so the integer quotient may
        // undercount by one. Example: a width of 96 with a stride of 10 gives 9, and the check
        // below raises it to 10, because 10 * 10 - 4 = 96 fits.
        dotCount = (int) ((float) (w / stride));
        if (((dotCount + 1) * stride) - spacing <= w) {
            dotCount++;
        }
        // Splits the leftover width evenly on both sides. Example: with w = 100, stride 10 and
        // spacing 4, there are 10 dots spanning 96 px, giving an offset of 2.
        offsetX = (w - (((dotCount * stride) - spacing))) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotCount != 0) {
            int x = offsetX;
            for (int i = 0; i < dotCount; i++) {
                canvas.drawBitmap(dot, x, 0.0f, null);
                x += dot.getWidth() + spacing;
            }
        }
    }
}
