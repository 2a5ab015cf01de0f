/*
 * Fills a screen-sized rectangle with a vertical four-color gradient that can be scrolled through
 * setGradientOffset. The gradient spans twice the screen height and repeats. onDraw shifts it with
 * a translate matrix on each draw.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.path.base.util.BaseViewUtils;

public class SleepGradientView extends View {

    private int viewHeight;
    private int viewWidth;
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private int gradientOffset;

    public SleepGradientView(Context context) {
        super(context);
        initDimensions(context);
    }

    public SleepGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    public SleepGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions(context);
    }

    private void initDimensions(Context context) {
        // The sizes come from the screen, not from the view's measured size, so the drawing covers
        // a full screen area whatever size the layout gives the view.
        viewHeight = BaseViewUtils.getScreenHeight(context);
        viewWidth = BaseViewUtils.getScreenWidth(context);
    }

    public void setGradientOffset(int gradientOffset) {
        this.gradientOffset = gradientOffset;
        invalidate();
    }

    public int getGradientOffset() {
        return gradientOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translating by the negative offset moves the colors up: with offset 100, the top row
        // shows the gradient at y = 100, and REPEAT keeps the pattern continuous past twice the
        // screen height.
        matrix.setTranslate(0, -gradientOffset);
        // initShader must have run before the first draw, because the shader is read here without
        // a check.
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(new SleepLayoutListener(this));
    }

    final void initShader() {
        Shader shader = new LinearGradient(0, 0, 0, viewHeight * 2, new int[]{0xff20132c, 0xff260546, 0xff491953, 0xff995a39}, new float[]{0f, 0.33f, 0.67f, 1f}, Shader.TileMode.REPEAT);
        paint.setShader(shader);
    }
}
