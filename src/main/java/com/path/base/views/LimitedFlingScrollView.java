/*
 * Horizontal scroll view whose fling speed is capped at a limit while keeping the fling's
 * direction.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class LimitedFlingScrollView extends HorizontalScrollView {

    /**
     * The limit is static, so it is shared by every instance.
     */
    private static double maxFlingVelocity = 10000;

    public LimitedFlingScrollView(Context context) {
        super(context);
    }

    public LimitedFlingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedFlingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LimitedFlingScrollView(Context context, double velocity) {
        super(context);
        // Because the limit is static, this constructor changes it for all instances, including
        // ones already created.
        maxFlingVelocity = velocity;
    }

    @Override
    public void fling(int velocity) {
        // Keeps the sign and clamps the magnitude. With a limit of 10000, a fling of -15000
        // becomes -10000, and a fling of 3000 stays 3000.
        velocity = (int) (Math.signum(velocity) * Math.min(Math.abs(velocity), maxFlingVelocity));
        super.fling(velocity);
    }
}
