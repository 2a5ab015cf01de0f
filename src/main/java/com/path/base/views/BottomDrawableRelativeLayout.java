/*
 * Extends a RelativeLayout with a bottom strip drawable and a foreground drawable, both read from
 * styled attributes and painted after the children. onSizeChanged places the strip along the
 * bottom edge and the foreground over the rest of the view. The strip is drawn by default, but the
 * foreground is drawn only after setShouldDrawForeground(true).
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.path.Styleables;

public class BottomDrawableRelativeLayout extends RelativeLayout {
    private Drawable bottomDrawable;
    private Drawable foreground;
    private float bottomDrawableHeight;
    private boolean drawBottomDrawable = true;
    private boolean drawForeground;

    public BottomDrawableRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public BottomDrawableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BottomDrawableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.BottomDrawableView);
            int bottomImageRes = typedArray.getResourceId(0, -1);
            if (bottomImageRes != -1) {
                bottomDrawable = getResources().getDrawable(bottomImageRes);
                bottomDrawableHeight = typedArray.getDimension(1, -1);
            }

            // Index 2 holds the optional foreground resource; -1 means none was given.
            int foregroundRes = typedArray.getResourceId(2, -1);
            if (foregroundRes != -1) {
                foreground = getResources().getDrawable(foregroundRes);
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bottomDrawable != null) {
            float heightToUse = bottomDrawableHeight == -1 ? bottomDrawable.getIntrinsicHeight() : bottomDrawableHeight;
            bottomDrawable.setBounds(0, h - (int) heightToUse, w, h);
        }
        layoutForeground(w, h);
    }

    private void layoutForeground(int w, int h) {
        if (foreground != null) {
            // The foreground stops where the strip starts: with a height attribute of 10 and h =
            // 300 its bounds end at 290, and with no strip configured the height stays 0, so it
            // covers the whole view.
            float bottomHeight = bottomDrawableHeight == -1 && bottomDrawable != null
                    ? bottomDrawable.getIntrinsicHeight() : bottomDrawableHeight;
            foreground.setBounds(0, 0, w, (int) (h - bottomHeight));
        }
    }

    protected int getForegroundTop() {
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The foreground goes above the children, and the strip goes above the foreground.
        if (foreground != null && drawForeground) {
            foreground.draw(canvas);
        }
        if (bottomDrawable != null && drawBottomDrawable) {
            bottomDrawable.draw(canvas);
        }
    }

    public void setShouldDrawBottomDrawable(boolean drawBottomDrawable) {
        this.drawBottomDrawable = drawBottomDrawable;
    }

    /**
     * Like the strip toggle, this does not invalidate.
     */
    public void setShouldDrawForeground(boolean drawForeground) {
        this.drawForeground = drawForeground;
    }

    @Override
    public void setForeground(Drawable foreground) {
        this.foreground = foreground;
        layoutForeground(getMeasuredWidth(), getMeasuredHeight());
    }
}
