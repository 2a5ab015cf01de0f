/*
 * A view pager whose swiping can be switched off. With paging disabled, both touch handling and
 * interception return false, so the pager neither scrolls nor takes touches from its children. It
 * also hands system window insets to a FitsSystemWindowsHelper before the default handling runs.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.path.base.views.helpers.FitsSystemWindowsHelper;

public class MainViewPager extends ViewPager {

    private FitsSystemWindowsHelper windowInsetsHelper;
    private boolean pagingEnabled = true;

    public MainViewPager(Context context) {
        super(context);
        this.windowInsetsHelper = FitsSystemWindowsHelper.create(this, null, 0);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.windowInsetsHelper = FitsSystemWindowsHelper.create(this, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The helper receives the insets before the default handling runs.
        windowInsetsHelper.setInsets(insets);
        return super.fitSystemWindows(insets);
    }

    public void setPagingEnabled(final boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
