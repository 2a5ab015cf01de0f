/*
 * RelativeLayout that paints two drawables behind its children. One gradient is stretched over the
 * whole view, and a second gradient is kept at its intrinsic size and centered. Both bounds are
 * recomputed in onSizeChanged and drawn in onDraw, which runs before the children are drawn.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.path.R;

public class FofPopoverContainer extends RelativeLayout {
    private Drawable gradient;
    private Drawable backgroundGradient;

    public FofPopoverContainer(Context context) {
        super(context);
        initDrawables();
    }

    public FofPopoverContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDrawables();
    }

    public FofPopoverContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initDrawables();
    }

    private void initDrawables() {
        gradient = getResources().getDrawable(R.drawable.popover_red_gradient);
        backgroundGradient = getResources().getDrawable(R.drawable.popover_red_background_gradient);
        // ViewGroups skip onDraw by default, so this is needed for the gradients to be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.gradient.setBounds(new Rect(0, 0, w, h));
        // Centers the second drawable. For example, a 300 px wide view and a 200 px intrinsic
        // width give an offset of 50 px, so it spans 50 to 250.
        int offsetX = (w - backgroundGradient.getIntrinsicWidth()) / 2;
        int offsetY = (h - backgroundGradient.getIntrinsicHeight()) / 2;
        backgroundGradient.setBounds(new Rect(offsetX, offsetY,
                offsetX + backgroundGradient.getIntrinsicWidth(),
                offsetY + backgroundGradient.getIntrinsicHeight()));
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.gradient.draw(canvas);
        // Drawn after the full-size gradient, so it appears on top of it.
        this.backgroundGradient.draw(canvas);
    }
}
