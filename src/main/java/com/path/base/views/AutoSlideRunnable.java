/*
 * Advances an AutoSliderViewPager one page per tick and reposts itself after autoSliderTimeout,
 * stopping and clearing autoSliderRunning once autoSliderEnabled turns false.
 */
package com.path.base.views;

class AutoSlideRunnable implements Runnable {
    final AutoSliderViewPager pager;

    AutoSlideRunnable(AutoSliderViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        if (pager.autoSliderEnabled) {

            if (!(pager.getAdapter() == null || pager.getAdapter().getCount() <= 0)) {
                switch (pager.touchStatus) {
                    case NORMAL:
                        // Wraps to the first page: with 3 pages, item 2 gives (2+1)%3 = 0.
                        int nextPage = (pager.getCurrentItem() + 1) % pager.getAdapter().getCount();
                        pager.setCurrentItem(nextPage, true);
                        break;

                    case DRAGGED:
                        // A drag skips one advance and resets the status, so the next tick slides
                        // again.
                        pager.touchStatus = AutoSliderViewPager.TouchStatus.NORMAL;
                        break;


                }


            }

            pager.handler.postDelayed(this, pager.autoSliderTimeout);

        } else {
            pager.autoSliderRunning = false;
        }
    }
}
