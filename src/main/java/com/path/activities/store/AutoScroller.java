/*
 * Advances the product carousel one page every four seconds, wrapping back to the first page, by
 * reposting itself on the activity's handler. It returns without reposting once the user has
 * scrolled, or the screen is paused, finishing or empty.
 */
package com.path.activities.store;

class AutoScroller implements Runnable {

    final ProductActivity activity;

    AutoScroller(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.userScrolling || !activity.getHelper().isResumed() || activity.isFinishing()
                || activity.viewPager.getAdapter() == null || activity.viewPager.getAdapter().getCount() <= 0) {
            return;
        }
        // With 3 pages, item 2 wraps to (2 + 1) % 3 = 0.
        int currentItem = (activity.viewPager.getCurrentItem() + 1) % activity.viewPager.getAdapter().getCount();
        activity.viewPager.setCurrentItem(currentItem, true);
        activity.userScrolling = false;
        activity.mHandler.postDelayed(this, 4000L);
    }
}
