/*
 * LinearLayout that paints two drawables behind its children: a gradient stretched across the
 * whole view and a second drawable at its intrinsic size, centred. onSizeChanged sets their bounds
 * and onDraw paints the gradient first, then the centred drawable on top of it.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.path.R;

public class RadialGradientLinearLayout extends LinearLayout {
    private Drawable gradientDrawable;
    private Drawable backgroundDrawable;

    public RadialGradientLinearLayout(Context context) {
        super(context);
        loadDrawables();
    }

    public RadialGradientLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public RadialGradientLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    private void loadDrawables() {
        gradientDrawable = getResources().getDrawable(R.drawable.popover_red_gradient);
        backgroundDrawable = getResources().getDrawable(R.drawable.popover_red_background_gradient);
        // Without this a LinearLayout skips onDraw, and neither drawable would appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient is stretched to the full new size on every resize.
        gradientDrawable.setBounds(new Rect(0, 0, w, h));

        // Centres the drawable at its intrinsic size; for example, width 400 and intrinsic width
        // 300 give x = 50, and a drawable wider than the view gets a negative x and overflows
        // evenly on both sides.
        int x = (w - backgroundDrawable.getIntrinsicWidth()) / 2;
        int y = (h - backgroundDrawable.getIntrinsicHeight()) / 2;
        backgroundDrawable.setBounds(new Rect(x, y, x + backgroundDrawable.getIntrinsicWidth(), y + backgroundDrawable.getIntrinsicHeight()));

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds come from onSizeChanged, so these draws rely on a size having been assigned
        // first.
        gradientDrawable.draw(canvas);
        backgroundDrawable.draw(canvas);
    }
}
