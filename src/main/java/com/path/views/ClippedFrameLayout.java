/*
 * FrameLayout that clips both its own drawing and its children's to a rectangle the size of the
 * screen. setDrawMode switches that rectangle between full screen width and zero width, hiding
 * everything drawn here.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.path.base.util.BaseViewUtils;

public class ClippedFrameLayout extends FrameLayout {
    private final Rect clipBounds;
    private final int clipWidth;
    /**
     * Mirrors the current draw mode.
     */
    public boolean drawEnabled;

    public ClippedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawEnabled = true;
        clipWidth = BaseViewUtils.getScreenWidth(context);
        // Clip bounds come from the screen size, not the view's own size.
        clipBounds = new Rect(0, 0, clipWidth, BaseViewUtils.getScreenHeight(context));
    }

    public void setDrawMode(boolean z) {
        if (z) {
            // Restores the full width and invalidates so the content is drawn again.
            clipBounds.right = clipWidth;
            drawEnabled = true;
            invalidate();
            return;
        }
        // A zero-width clip rectangle makes both onDraw and dispatchDraw draw nothing.
        clipBounds.right = 0;
        drawEnabled = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipRect(clipBounds);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are clipped as well, because this covers dispatchDraw and not only the view's
        // own onDraw.
        canvas.clipRect(clipBounds);
        super.dispatchDraw(canvas);
    }
}
