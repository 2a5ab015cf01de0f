/*
 * A load-more RecyclerView with a vertical linear layout that records window insets in a
 * FitsSystemWindowsHelper and pads its bottom by a fixed extra amount. After XML inflation, its
 * first child becomes a header and every later child a footer. Touch interception is skipped over
 * views listed in excludedViews and, when preferSwipe is set, once the gesture has moved further
 * sideways than vertically. Scroll changes go to an optional ChildLayoutListener.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.base.views.helpers.HasFitsSystemWindowsHelper;
import com.path.common.util.guava.Lists;

import java.util.List;

public class FitsSystemRecyclerView extends LoadMoreRecyclerView implements HasFitsSystemWindowsHelper {
    /**
     * One Rect shared by all intercept calls, so hit-testing excluded views allocates nothing per
     * event.
     */
    final Rect visibleRect = new Rect();
    /**
     * Filled from outside this class and scanned in order before any other interception logic.
     */
    final List<View> excludedViews = Lists.newArrayList();

    private boolean preferSwipe;
    private float totalDx;
    private float totalDy;
    private float lastX2;
    private float lastY2;
    private ChildLayoutListener customScrollListener;
    private final FitsSystemWindowsHelper insetsHelper;
    /**
     * setPadding adds this value, so changing it takes effect only the next time padding is set.
     */
    private int extraBottomPadding;

    public FitsSystemRecyclerView(Context context) {
        this(context, null);
    }

    public FitsSystemRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitsSystemRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        insetsHelper = FitsSystemWindowsHelper.create(this, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Insets are handed to the helper first; the default result is returned unchanged.
        insetsHelper.setInsets(insets);
        return super.fitSystemWindows(insets);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // For example, bottom 0 with extraBottomPadding 120 gives a bottom padding of 120.
        super.setPadding(left, top, right, bottom + extraBottomPadding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With three XML children, index 0 becomes the header and indexes 1 and 2 become footers,
        // in that order.
        final int childCount = getChildCount();
        for (int i=0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i == 0) {
                addHeaderView(child);
            } else {
                addFooterView(child);
            }
        }
        // Children are removed only after the loop, so getChildAt(i) keeps matching the original
        // order while they are handed out.
        removeAllViews();
    }

    public void setPreferSwipe(boolean prefer) {
        preferSwipe = prefer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (View excludeView: excludedViews) {
            if (excludeView.getGlobalVisibleRect(visibleRect)) {
                // Any hit on an excluded view's on-screen area leaves the gesture to that view.
                if (visibleRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    return false;
                }
            }
        }

        if (preferSwipe) {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts fresh sums, so earlier gestures do not count.
                totalDx = totalDy = 0;
                lastX2 = e.getX();
                lastY2 = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = e.getX();
                final float y = e.getY();
                final float dx = x - lastX2;
                final float dy = y - lastY2;

                // Per-axis totals of absolute moves: steps (0, +6) then (+3, -1) give totalDx 3
                // against totalDy 7, so scrolling may still intercept.
                totalDx += Math.abs(dx);
                totalDy += Math.abs(dy);

                lastX2 = x;
                lastY2 = y;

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
        // The scroll extent leaves out the bottom padding, so extra bottom space does not enlarge
        // the scrollbar thumb.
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
            // The listener gets the new and old scroll positions exactly as onScrollChanged
            // received them.
            customScrollListener.onChildLayout(this, l, t, oldl, oldt);
        }
    }

    public void setCustomOnScrollChangeListener(ChildLayoutListener listener) {
        this.customScrollListener = listener;
    }

    public void setExtraBottomPadding(int padding) {
        extraBottomPadding = padding;
    }
}
