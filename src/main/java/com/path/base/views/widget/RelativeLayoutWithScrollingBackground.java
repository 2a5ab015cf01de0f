/*
 * A RelativeLayout that draws a drawable behind its children, scaled larger than the view and
 * shifted horizontally to give a parallax scroll. Callers set the position either as a pixel
 * offset or as a fraction. Size or drawable changes mark the bounds dirty. onDraw then recomputes
 * the scaled size and the allowed offset range, converts any pending fraction, clamps, and draws
 * translated.
 */
package com.path.base.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutWithScrollingBackground extends RelativeLayout {
    /**
     * A pending fraction from 0 to 1. The next onDraw turns it into scrollOffset and clears it.
     */
    Float scrollFraction;
    private Drawable scrollingBackground = null;
    private int backgroundWidth;
    private int backgroundHeight;

    /**
     * MIN_VALUE means no offset has been set yet. The first bounds pass replaces it with
     * minScrollOffset, which aligns the image's right edge with the view.
     */
    private int scrollOffset = Integer.MIN_VALUE;
    /**
     * The background is drawn at least 1.4 times the view width, so there is room to scroll.
     */
    private float scaleFactor = 1.4f;
    boolean boundsDirty = true;
    private int minScrollOffset = Integer.MIN_VALUE;
    private int maxScrollOffset = 0;

    public RelativeLayoutWithScrollingBackground(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, so this is needed for the background to be painted.
        setWillNotDraw(false);
    }

    public RelativeLayoutWithScrollingBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RelativeLayoutWithScrollingBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public Drawable getScrollingBackground() {return scrollingBackground;}
    public void setScrollingBackground(Drawable scrollingBackground) {
        this.scrollingBackground = scrollingBackground;
        if (scrollingBackground != null) {
            backgroundWidth = scrollingBackground.getIntrinsicWidth();
            backgroundHeight = scrollingBackground.getIntrinsicHeight();
        }
        this.boundsDirty = true;

        invalidate();
    }

    public void setScrollPosition(float scrollFraction) {
        this.scrollFraction = scrollFraction;
        invalidate();
    }

    public void setScrollPosition(int offset) {
        this.scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsDirty = true;
    }

    private void clampScrollOffset() {
        if (scrollOffset < minScrollOffset)
            scrollOffset = minScrollOffset;
        else if (scrollOffset > maxScrollOffset)
            scrollOffset = maxScrollOffset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (scrollingBackground == null)
            return;

        if (boundsDirty) {
            int scaledWidth = (int) (getWidth() * scaleFactor);
            // For a 1000x840 view and an 800x400 image, the width becomes 1400 and the height 700.
            // Since 700 < 840, both are scaled by 1.2 to 1680x840, giving minScrollOffset -680.
            int scaledHeight = (int) (scaledWidth * 1f * backgroundHeight / backgroundWidth);

            if (scaledHeight < getHeight()) {
                float heightScaleFactor = (1f * getHeight()) / scaledHeight;
                scaledWidth = (int) (scaledWidth * heightScaleFactor);
                scaledHeight = (int) (scaledHeight * heightScaleFactor);
            }

            scrollingBackground.setBounds(0, 0, scaledWidth, scaledHeight);
            minScrollOffset = getWidth() - scaledWidth;
            maxScrollOffset = 0;
            if (scrollOffset == Integer.MIN_VALUE) {
                scrollOffset = minScrollOffset;
            }
            boundsDirty = false;
        }

        if (scrollFraction != null) {
            // A fraction of 0 maps to minScrollOffset and 1 maps to 0. With a minimum of -400, a
            // fraction of 0.5 gives -200.
            scrollOffset = (int) (minScrollOffset + ((maxScrollOffset - minScrollOffset) * scrollFraction));
            scrollFraction = null;
        }

        // Offsets from the int setter are pulled into [minScrollOffset, 0], so the image always
        // spans the view's width.
        clampScrollOffset();

        canvas.save();
        // The shift is horizontal only. save and restore keep the translation from affecting the
        // children drawn afterwards.
        canvas.translate(scrollOffset, 0);
        scrollingBackground.draw(canvas);
        canvas.restore();
    }
}
