/*
 * Draws an extra drawable centred over the rounded image, at a fixed width and height given by the
 * caller, after the normal image drawing. setForegroundDrawable swaps the drawable and hooks it
 * into the view's callback and drawable-state handling. onMeasure and onSizeChanged both recompute
 * its centred bounds from the stored size. draw paints it last, so it sits on top of the image.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class ForegroundImageView extends RoundedImageView {
    private Drawable foregroundDrawable;
    private int foregroundWidth;
    private int foregroundHeight;

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForegroundDrawable(Drawable d, int foregroundWidth, int foregroundHeight) {
        // Passing the current drawable again returns before the size fields are touched, so a new
        // width or height for the same drawable is ignored.
        if (foregroundDrawable == d) return;

        this.foregroundWidth = foregroundWidth;
        this.foregroundHeight = foregroundHeight;

        // The old drawable is detached, so it can no longer invalidate this view or schedule
        // animation frames on it.
        if (foregroundDrawable != null) {
            foregroundDrawable.setCallback(null);
            unscheduleDrawable(foregroundDrawable);
        }

        foregroundDrawable = d;
        if (d != null) {
            d.setCallback(this);
            if (d.isStateful()) d.setState(getDrawableState());
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidation requests coming through the foreground drawable's callback
        // would be rejected, and an animated foreground would not redraw.
        return super.verifyDrawable(who) || (who == foregroundDrawable);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foregroundDrawable != null) {
            foregroundDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foregroundDrawable != null && foregroundDrawable.isStateful()) {
            foregroundDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (foregroundDrawable != null) {
            // Centres the box: for a 100px-wide view and a 40px-wide foreground, left = 30 and
            // right = 70. Integer division truncates when the difference is odd.
            foregroundDrawable.setBounds((getMeasuredWidth() - foregroundWidth) / 2, (getMeasuredHeight() - foregroundHeight) / 2,
                    (getMeasuredWidth() + foregroundWidth) / 2, (getMeasuredHeight() + foregroundHeight) / 2);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foregroundDrawable != null) {
            foregroundDrawable.setBounds((w - foregroundWidth) / 2, (h - foregroundHeight) / 2,
                    (w + foregroundWidth) / 2, (h + foregroundHeight) / 2);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (foregroundDrawable != null) {
            foregroundDrawable.draw(canvas);
        }
    }
}
