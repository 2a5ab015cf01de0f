/*
 * List view that refuses any over-scroll request whose vertical step is larger than the screen
 * width; smaller requests are handled by ObservableListView as usual.
 */
package com.path.views;

import android.content.Context;
import android.util.AttributeSet;

import com.path.base.util.BaseViewUtils;
import com.path.base.views.ObservableListView;

public class FeedListView extends ObservableListView {

    public FeedListView(Context context) {
        super(context);
    }

    public FeedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Example: on a 1080-pixel-wide screen a deltaY of 1200 returns false without
        // over-scrolling, while 50 is passed on. Negative deltas always pass this check.
        if (deltaY > BaseViewUtils.getScreenWidth(getContext())) {
            return false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
