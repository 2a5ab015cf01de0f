/*
 * Frame layout whose rounded corners come from a RoundCornersHelper. Each constructor builds the
 * helper from its attrs and style, and size changes and drawing are forwarded to it.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.path.base.views.helpers.HasRoundCornersHelper;
import com.path.base.views.helpers.RoundCornersHelper;

public class RoundCornersFrameLayout extends FrameLayout implements HasRoundCornersHelper {
    private final RoundCornersHelper cornersHelper;

    public RoundCornersFrameLayout(Context context) {
        super(context);
        cornersHelper = RoundCornersHelper.create(this, null, 0);
    }

    public RoundCornersFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornersHelper = RoundCornersHelper.create(this, attrs, 0);
    }

    public RoundCornersFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cornersHelper = RoundCornersHelper.create(this, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The helper draws after the children so its corner work lies over them.
        cornersHelper.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwarded so the helper can fit its corners to the new size.
        cornersHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public RoundCornersHelper getRoundCornersHelper() {
        return cornersHelper;
    }
}
