/*
 * A vertical linear RecyclerView that records window insets in a FitsSystemWindowsHelper, adds a
 * fixed extra amount to its bottom padding, and can decline to intercept touches. It declines when
 * the touch falls inside the visible area of any view in excludedViews. With preferSwipe on, it
 * also declines once horizontal movement since the last down exceeds vertical movement, leaving
 * horizontal swipes to the children. Scroll changes are passed to an optional ItemLayoutListener.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.base.views.helpers.HasFitsSystemWindowsHelper;
import com.path.common.util.guava.Lists;

import java.util.List;

public class FitsSystemRawRecyclerView extends RecyclerView implements HasFitsSystemWindowsHelper {
    /**
     * Reused by every intercept call so checking exclusions does not allocate a Rect per touch
     * event.
     */
    final Rect visibleRect = new Rect();
    /**
     * Filled from outside this class; on each intercept its views are checked in list order.
     */
    final List<View> excludedViews = Lists.newArrayList();

    private boolean preferSwipe;
    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;
    private ItemLayoutListener customScrollListener;
    private final FitsSystemWindowsHelper insetsHelper;
    /**
     * Added by setPadding, so a new value takes effect only at the next setPadding call.
     */
    private int extraBottomPadding;

    public FitsSystemRawRecyclerView(Context context) {
        this(context, null);
    }

    public FitsSystemRawRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitsSystemRawRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        insetsHelper = FitsSystemWindowsHelper.create(this, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The helper gets the insets before default handling, whose return value is passed
        // through.
        insetsHelper.setInsets(insets);
        return super.fitSystemWindows(insets);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // For example, a requested bottom of 16 with extraBottomPadding 48 gives 64.
        super.setPadding(left, top, right, bottom + extraBottomPadding);
    }

    public void setPreferSwipe(boolean prefer) {
        preferSwipe = prefer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (View excludeView: excludedViews) {
            // A view that is not visible on screen gets no visible rect and so never blocks
            // interception.
            if (excludeView.getGlobalVisibleRect(visibleRect)) {
                if (visibleRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    return false;
                }
            }
        }

        if (preferSwipe) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The sums restart at every down, so only movement within the current gesture
                    // counts.
                    totalDx = totalDy = 0;
                    lastX = e.getX();
                    lastY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = e.getX();
                    final float y = e.getY();
                    final float dx = x - lastX;
                    final float dy = y - lastY;

                    // Absolute distances are summed per axis: moves of (+5, +1) then (-4, +2) give
                    // totalDx 9 and totalDy 3, so interception is declined.
                    totalDx += Math.abs(dx);
                    totalDy += Math.abs(dy);

                    lastX = x;
                    lastY = y;

                    if (totalDx > totalDy) {
                        // reject touch for horizontal swipes
                        return false;
                    }
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public int computeVerticalScrollExtent() {
        // Leaving out the bottom padding makes the scrollbar's extent match the area above the
        // padded bottom.
        return getHeight() - getPaddingBottom();
    }

    @Override
    public FitsSystemWindowsHelper getFitsSystemWindowsHelper() {
        return insetsHelper;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (customScrollListener != null) {
            // Receives the same four positions that onScrollChanged got.
            customScrollListener.onItemLayout(this, l, t, oldl, oldt);
        }
    }

    public void setCustomOnScrollChangeListener(ItemLayoutListener listener) {
        this.customScrollListener = listener;
    }

    public void setExtraBottomPadding(int padding) {
        extraBottomPadding = padding;
    }
}
