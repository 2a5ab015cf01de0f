/*
 * Rounded-corner image view that paints a translucent dark rounded rectangle over its padded
 * content area after the image is drawn. The corner radius comes from a dimension resource and the
 * rectangle is recomputed whenever the size changes.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.path.R;
import com.path.base.views.RoundedCornersImageView;

public class SuggestionPersonView extends RoundedCornersImageView {
    private final Paint shadowPaint;
    private final RectF bounds = new RectF();

    private float radius;

    public SuggestionPersonView(Context context) {
        this(context, null);
    }

    public SuggestionPersonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionPersonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x33000000);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The radius is read only here, so a view built in code without inflation keeps a radius
        // of 0 and gets square corners.
        radius = getResources().getDimension(R.dimen.search_suggestions_bubble_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle is inset by the padding.
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after super so the shadow overlays the image.
        canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
    }
}
