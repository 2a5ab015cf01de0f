package com.path.activities;

import android.support.v4.view.ViewPager;

/**
 * The navigation coachmark sits on the middle page; swiping it away to either side closes it.
 */
class CoachmarkPageChangeListener implements ViewPager.OnPageChangeListener {
    final CoachmarkForNaviActivity activity;

    CoachmarkPageChangeListener(CoachmarkForNaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != 1) {
            activity.finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
