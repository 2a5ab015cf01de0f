package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that keeps a ScrollFrictionListener installed, which raises friction near the list ends
 * and undoes the position jumps some platform versions make while flinging; a listener set by
 * callers gets every scroll callback after it.
 */
public class PathListView extends ListView {
    private ScrollFrictionListener frictionListener;

    public PathListView(Context context) {
        super(context);
        init();
    }

    public PathListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        frictionListener = new ScrollFrictionListener(this);
        super.setOnScrollListener(frictionListener);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Called by the ListView constructor before init, when there is no friction listener yet.
        if (frictionListener == null) {
            super.setOnScrollListener(listener);
        } else {
            frictionListener.setScrollDelegate(listener);
        }
    }
}
