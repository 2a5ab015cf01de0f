/*
 * Horizontal scroll view that limits fling speed, to 10000 by default or to a cap given at
 * construction.
 */
package com.path.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SmoothHorizontalScrollView extends HorizontalScrollView {

    private double maxFling = 10000f;

    public SmoothHorizontalScrollView(Context context) {
        super(context);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmoothHorizontalScrollView(Context context, double maxFling) {
        super(context);
        this.maxFling = maxFling;
    }

    // Caps the fling velocity while keeping its direction.
    @Override
    public void fling(int velocityX){
        // Clamps the magnitude and restores the sign, e.g. -15000 with a cap of 12000 becomes
        // -12000; zero stays zero.
        int signedVelocityX = (int)(Math.min(Math.abs(velocityX), maxFling) * Math.signum(velocityX));
        super.fling(signedVelocityX);
    }
}
