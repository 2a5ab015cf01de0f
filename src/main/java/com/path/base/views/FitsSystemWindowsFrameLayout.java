/*
 * A FrameLayout that passes each inset rectangle from fitSystemWindows to a
 * FitsSystemWindowsHelper before the default handling, and exposes that helper through
 * HasFitsSystemWindowsHelper. Every constructor creates the helper from the given attributes and
 * style, using null and 0 where the constructor has none.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.path.base.views.helpers.FitsSystemWindowsHelper;
import com.path.base.views.helpers.HasFitsSystemWindowsHelper;

public class FitsSystemWindowsFrameLayout extends FrameLayout implements HasFitsSystemWindowsHelper {
    private FitsSystemWindowsHelper insetsHelper;

    public FitsSystemWindowsFrameLayout(Context context) {
        super(context);
        insetsHelper = FitsSystemWindowsHelper.create(this, null, 0);
    }

    public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        insetsHelper = FitsSystemWindowsHelper.create(this, attrs, 0);
    }

    public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        insetsHelper = FitsSystemWindowsHelper.create(this, attrs, i);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The helper records the insets before the default handling runs; its result is returned
        // unchanged.
        insetsHelper.setInsets(insets);
        return super.fitSystemWindows(insets);
    }

    @Override
    public FitsSystemWindowsHelper getFitsSystemWindowsHelper() {
        return insetsHelper;
    }
}
