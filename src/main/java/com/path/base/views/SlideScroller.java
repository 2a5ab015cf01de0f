/*
 * A Scroller whose startScroll changes the duration only for scrolls covering at least the host's
 * full measured width, either scaling it or replacing it with a fixed value. Shorter scrolls, and
 * any scroll before the host is measured, keep the requested duration.
 */
package com.path.base.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SlideScroller extends Scroller {
    private double durationScale = 1.0;
    /**
     * -1 means no fixed duration, so durationScale applies instead.
     */
    private int fixedDuration = -1;
    final AutoSliderViewPager layoutHost;

    public SlideScroller(AutoSliderViewPager layoutHost, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.layoutHost = layoutHost;
    }

    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    public void setFixedDuration(int duration) {
        this.fixedDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (layoutHost.getMeasuredWidth() > 0 && Math.abs(dx) >= layoutHost.getMeasuredWidth()) {
            int realDuration;
            if(fixedDuration == -1) {
                // Example: width 1080, dx -1080, a requested 200 ms and scale 3.0 give 600 ms.
                realDuration = (int)(duration * durationScale);
            } else {
                realDuration = fixedDuration;
            }
            super.startScroll(startX, startY, dx, dy, realDuration);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
