/*
 * Scroll view that passes each scroll offset change to an optional ScrollChangedListener and lets
 * an optional TouchInterceptListener claim touch gestures before the base scroll view does. Each
 * listener is a single slot: setting one replaces the previous one, and null turns it off.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.path.base.views.listeners.ScrollChangedListener;

public class ObservableScrollView extends PathScrollView {
    private ScrollChangedListener scrollListener;
    private TouchInterceptListener interceptTouchListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the scroll first, then the listener is told; l and t are the new
        // horizontal and vertical offsets, and oldl and oldt are the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnInterceptTouchListener(TouchInterceptListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            // If the listener claims the event, the base view's interception is not asked at all
            // for that event.
            return interceptTouchListener.onInterceptTouch(this, ev) || super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
