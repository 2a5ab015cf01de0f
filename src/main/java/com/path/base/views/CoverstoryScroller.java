/*
 * Scroller for the cover-story pager that rescales only long scrolls. A scroll spanning at least
 * one full pager width has its duration multiplied by a settable scale.
 */
package com.path.base.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CoverstoryScroller extends Scroller {
    final CoverstoryViewPager pager;

    private double durationScale = 1.0;
    /**
     * -1 means no fixed duration, so the scale applies. Any other value replaces the duration of
     * long scrolls.
     */
    private int fixedDuration = -1;

    public CoverstoryScroller(CoverstoryViewPager pager, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.pager = pager;
    }

    public void setDurationScale(double time) {
        durationScale = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: width 1080, dx -1080, duration 600 and scale 2.0 give 1200. A dx of 500, or a
        // pager not yet measured (width 0), keeps 600.
        if (pager.getMeasuredWidth() > 0 && Math.abs(dx) >= pager.getMeasuredWidth()) {
            int newDuration = fixedDuration == -1 ? (int) (duration * durationScale) : fixedDuration;
            super.startScroll(startX, startY, dx, dy, newDuration);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
