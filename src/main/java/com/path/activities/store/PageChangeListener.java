/*
 * Keeps the scrolling background and dot indicator in step with the carousel, and flags user
 * interaction so AutoScroller stops.
 */
package com.path.activities.store;

import android.support.v4.view.ViewPager;

import roboguice.util.Ln;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ProductActivity activity;
    final int pageCount;

    PageChangeListener(ProductActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Ln.d("scroll %s", positionOffset);
        // Maps carousel progress to a background position falling from 1: with 4 pages, page 1
        // half scrolled gives 1 - 1.5 / 4 = 0.625.
        activity.backgroundLayout.setScrollPosition(1 - ((position + positionOffset) / pageCount));
    }

    @Override
    public void onPageSelected(int position) {
        activity.dotIndicator.setSelectedDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch(state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING:
                // Both dragging and settling count as user scrolling; the idle state never clears
                // the flag here.
                activity.userScrolling = true;
                break;
        }
    }
}
