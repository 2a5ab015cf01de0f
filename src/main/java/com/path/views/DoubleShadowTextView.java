/*
 * Draws a soft drop shadow under the text in addition to the view's own text rendering. Whenever
 * the text changes, a copy of the text paint is made with an invisible fill and a 2 dp blurred
 * black shadow, and the text bounds are measured with it. onDraw draws the text with that paint at
 * a computed centered position, then lets TextView draw the normal text on top.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.path.base.util.BaseViewUtils;

/**
 * Adds a second layer of shadow to text
 */
public class DoubleShadowTextView extends TextView {

    /**
     * Built in onTextChanged; onDraw depends on it and on textBounds having been set there.
     */
    private Paint shadowPaint;
    private static final int SHADOW_DP = 2;
    private Rect textBounds;

    public DoubleShadowTextView(Context context) {
        this(context, null, 0);
    }

    public DoubleShadowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleShadowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later the view is rendered in a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        int horizontalPadding = BaseViewUtils.dipToPx(context, SHADOW_DP);
        // Left and right padding are raised to at least the shadow radius, leaving room for the
        // blur at the sides; padding already that large is kept.
        if (getPaddingLeft() < horizontalPadding || getPaddingRight() < horizontalPadding) {
            setPadding(
                getPaddingLeft() >= horizontalPadding ? getPaddingLeft() : horizontalPadding,
                getPaddingTop(),
                getPaddingRight() >= horizontalPadding ? getPaddingRight() : horizontalPadding,
                getPaddingBottom()
            );
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        // copy base text paint
        shadowPaint = new Paint();
        // Starts from the view's text paint so font, size and style match the text drawn by
        // TextView.
        shadowPaint.set(getPaint());

        // transparent color
        shadowPaint.setShader(null);
        // Alpha 0 hides the copied fill; the shadow layer below carries its own color.
        shadowPaint.setAlpha(0);

        // shadow
        final float DX = 0f;
        final float DY = BaseViewUtils.dipToPx(getContext(), 1);
        final float radius = BaseViewUtils.dipToPx(getContext(), SHADOW_DP);

        // 40% black
        final int color = Color.argb(103, 0, 0, 0);
        shadowPaint.setShadowLayer(radius, DX, DY, color);

        textBounds = new Rect();
        // The bounds give the text width that onDraw uses to center the shadow text horizontally.
        shadowPaint.getTextBounds(text.toString(), 0, getText().length(), textBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Integer division is used: for a 200 px view and 81 px of text, dX is 100 - 40 = 60.
        float dX = getMeasuredWidth() / 2 - textBounds.width() / 2;
        // Puts the baseline at half the height minus the midpoint of ascent and descent, then
        // shifts it by half the difference of top and bottom padding.
        float dY = getMeasuredHeight() / 2 - ((shadowPaint.descent() + shadowPaint.ascent()) / 2 - (getPaddingTop() - getPaddingBottom()) / 2);

        // draw shadow text
        canvas.drawText(getText().toString(), dX, dY, shadowPaint);
        // The shadow text is drawn first so the normal text is painted over it.
        super.onDraw(canvas);
    }

}
