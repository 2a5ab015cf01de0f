package com.path.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.base.views.helpers.HasFitsSystemWindowsHelper;

/**
 * ListView that keeps a ScrollFrictionListener installed, which raises friction near the list ends
 * and undoes the position jumps some platform versions make while flinging; a listener set by
 * callers gets every scroll callback after it. Its padding follows the system window insets, as the
 * screens that list under the bars set it through its FitsSystemWindowsHelper.
 */
public class PathListView extends ListView implements HasFitsSystemWindowsHelper {
    private ScrollFrictionListener frictionListener;
    private FitsSystemWindowsHelper insetsHelper;

    public PathListView(Context context) {
        super(context);
        init();
        insetsHelper = FitsSystemWindowsHelper.create(this, null, 0);
    }

    public PathListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        insetsHelper = FitsSystemWindowsHelper.create(this, attrs, 0);
    }

    public PathListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        insetsHelper = FitsSystemWindowsHelper.create(this, attrs, defStyle);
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

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        insetsHelper.setInsets(insets);
        return super.fitSystemWindows(insets);
    }

    @Override
    public FitsSystemWindowsHelper getFitsSystemWindowsHelper() {
        return insetsHelper;
    }
}
