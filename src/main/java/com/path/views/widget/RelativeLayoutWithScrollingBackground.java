/*
 * Draws a drawable behind a relative layout's children, scaled to the view and shifted
 * horizontally by a clamped offset. The setters only record a drawable, an offset or a fraction
 * and then invalidate. onDraw recomputes the drawable's size and the offset range whenever the
 * bounds flag is set (new drawable or size change), turns any pending fraction into an offset,
 * clamps it, and translates the canvas before drawing.
 */
package com.path.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutWithScrollingBackground extends RelativeLayout {
    
    private Drawable mScrollingBackground = null;
    
    /**
     * MIN_VALUE marks an offset that was never set; the first bounds computation replaces it with
     * the minimum, which lines the drawable's right edge up with the view's right edge.
     */
    private int mScrollOffset = Integer.MIN_VALUE;
    private int mScrollingBackgroundWidth;
    private int mScrollingBackgroundHeight;
    private float mBackgroundScale = 1.4f;
    
    public RelativeLayoutWithScrollingBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Layouts skip onDraw by default; clearing this flag lets the background be drawn.
        this.setWillNotDraw(false);
    }

    public RelativeLayoutWithScrollingBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }
    
    public RelativeLayoutWithScrollingBackground(Context context) {
        super(context);
        this.setWillNotDraw(false);
    }

    public Drawable getScrollingBackground() {
        return mScrollingBackground;
    }

    public void setScrollingBackground(Drawable scrollingBackground) {
        mScrollingBackground = scrollingBackground;
        if(mScrollingBackground != null) {
            mScrollingBackgroundWidth = scrollingBackground.getIntrinsicWidth();
            mScrollingBackgroundHeight = scrollingBackground.getIntrinsicHeight();
        }
        mBoundsDirty = true;
        invalidate();
    }
    
    Float mPendingScrollFraction;
    
    /**
     * Fraction 0 maps to the minimum offset and 1 to zero; it is applied at the next draw, once
     * the bounds are known.
     */
    public void setScrollPosition(float scrollPosition) {
        mPendingScrollFraction = scrollPosition;
        invalidate();
    }
    
    public void setScrollPosition(int scrollPosition) {
        mScrollOffset = scrollPosition;
        invalidate();
    }
    
    public void addScrollOffset(int dx) {
        // positive dx scroll the contents right (or left off screen)
        mScrollOffset += dx;
        invalidate();
    }
    
    boolean mBoundsDirty = true;
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBoundsDirty = true;
    }
    
    private int mMinScrollOffset = Integer.MIN_VALUE;
    private int mMaxScrollOffset = 0;
    
    /**
     * Keeps the offset within [min, max]; before the first bounds computation min is MIN_VALUE and
     * max is 0.
     */
    private void clampScrollOffset() {
        if(mScrollOffset < mMinScrollOffset) {
            mScrollOffset = mMinScrollOffset;
        } else if(mScrollOffset > mMaxScrollOffset) {
            mScrollOffset = mMaxScrollOffset;
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        
        if(mScrollingBackground != null) {
            if(mBoundsDirty) {
                int backgroundWidth = (int)(getWidth() * mBackgroundScale);
                // Height keeps the drawable's aspect ratio: a view 100 wide gives a width of 140,
                // and a 200x100 drawable then gives a height of 70.
                int backgroundHeight = (int)(backgroundWidth * 1.0f * mScrollingBackgroundHeight / mScrollingBackgroundWidth);
                
                // hack to fill whole view with best fidelity
                if(backgroundHeight < getHeight()) {
                    // If the scaled image is shorter than the view, both sides grow by the same
                    // ratio: 70 high in a 140 high view doubles to 280x140.
                    float ratio = getHeight() * 1.0f / backgroundHeight;
                    backgroundHeight *= ratio;
                    backgroundWidth *= ratio;
                }
                
                mScrollingBackground.setBounds(0, 0, backgroundWidth, backgroundHeight);
                mMinScrollOffset = getWidth() - backgroundWidth;
                mMaxScrollOffset = 0;
                
                if(mScrollOffset == Integer.MIN_VALUE) {
                    mScrollOffset = mMinScrollOffset;
                }
                
                mBoundsDirty = false;
            }
            
            if(mPendingScrollFraction != null) {
                // Example: min -40, max 0 and fraction 0.5 give an offset of -20.
                mScrollOffset = (int)(mMinScrollOffset + (mMaxScrollOffset - mMinScrollOffset) * mPendingScrollFraction);
                mPendingScrollFraction = null;
            }
            
            clampScrollOffset();
            
            canvas.save();
            // Offsets are zero or negative, so the drawable shifts left by at most the amount it
            // overhangs the view width.
            canvas.translate(mScrollOffset, 0);
            mScrollingBackground.draw(canvas);
            canvas.restore();
        }
    }
    
}
