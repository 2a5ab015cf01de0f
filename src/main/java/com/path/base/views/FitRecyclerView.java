/*
 * A RecyclerView that adds system window insets on top of its own base padding, unless inline mode
 * is on, in which case insets are consumed without changing padding. Base padding is captured in
 * the constructor and refreshed on every public setPadding call. Inset padding goes through
 * super.setPadding, so it never overwrites the stored base. The API 21 onApplyWindowInsets path
 * and the older fitSystemWindows path apply the same rule.
 */
package com.path.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.WindowInsets;

public class FitRecyclerView extends RecyclerView {
    /**
     * Read each time insets arrive, so it must be set before dispatch to take effect; turning it
     * on later does not remove inset padding already applied.
     */
    private boolean inlineMode = false;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public FitRecyclerView(Context context) {
        this(context, null);
    }

    public FitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFitsSystemWindows(true);
        // Without clipping to padding, items can scroll into the inset padding area instead of
        // being cut off at its edge.
        setClipToPadding(false);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    public void setInlineMode(boolean on) {
        inlineMode = on;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    @TargetApi(21)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (inlineMode) {
            return insets.consumeSystemWindowInsets();
        }
        // Padding is recomputed from the stored base each time, so repeated dispatches do not
        // stack: base top 8 with a 72 px status bar gives 80, and a second dispatch gives 80
        // again.
        if (!insets.isConsumed()) {
            // Add the system window insets to the base padding.
            super.setPadding(
                    paddingLeft + insets.getSystemWindowInsetLeft(),
                    paddingTop + insets.getSystemWindowInsetTop(),
                    paddingRight + insets.getSystemWindowInsetRight(),
                    paddingBottom + insets.getSystemWindowInsetBottom());

            // Consuming stops later views from applying the same insets again.
            return insets.consumeSystemWindowInsets();
        } else {
            // Insets already consumed elsewhere get the default handling.
            return super.onApplyWindowInsets(insets);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (inlineMode) {
            // Reporting the insets as handled stops the framework from applying them as padding.
            return true;
        }
        super.setPadding(
                paddingLeft + insets.left,
                paddingTop + insets.top,
                paddingRight + insets.right,
                paddingBottom + insets.bottom);
        return true;
    }
}
