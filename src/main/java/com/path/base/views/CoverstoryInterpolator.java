/*
 * Quadratic ease-out curve for the cover-story pager: t maps to 1 - (1 - t)^2, so t = 0.5 gives
 * 0.75 and t = 1 gives 1.
 */
package com.path.base.views;

import android.view.animation.Interpolator;

class CoverstoryInterpolator implements Interpolator {
    final CoverstoryViewPager pager;

    CoverstoryInterpolator(CoverstoryViewPager pager) {
        this.pager = pager;
    }

    public float getInterpolation(float t) {
        // decelerate
        return (float) (1.0 - Math.pow(1.0f - t, 2.0));
    }
}
