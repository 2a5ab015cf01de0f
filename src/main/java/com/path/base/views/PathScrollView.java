package com.path.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.path.common.util.guava.Lists;

import java.util.List;

/**
 * ScrollView that leaves touches on excluded views (such as a map) to them, and can yield
 * horizontal swipes to its parent.
 */
public class PathScrollView extends ScrollView {
    final Rect visibleRect = new Rect();
    final List<View> excludedViews = Lists.newArrayList();

    private boolean preferSwipe;
    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;

    public PathScrollView(Context context) {
        super(context);
    }

    public PathScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addTouchExcludedView(View view) {
        excludedViews.add(view);
    }

    public void setPreferSwipe(boolean prefer) {
        preferSwipe = prefer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (View excludeView : excludedViews) {
            // A touch inside the visible part of an excluded view is never intercepted.
            if (excludeView.getGlobalVisibleRect(visibleRect)
                    && visibleRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                return false;
            }
        }

        if (preferSwipe) {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = e.getX();
                final float y = e.getY();
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;

                // Once horizontal travel leads, the gesture is left to the parent.
                if (totalDx > totalDy) {
                    return false;
                }
            }
        }

        return super.onInterceptTouchEvent(e);
    }
}
