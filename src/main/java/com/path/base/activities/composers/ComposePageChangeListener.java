/*
 * Keeps the tab strip and the view pager of a ComposeMediaActivity on the same index, in either
 * direction. selectedTab and selectedPage start at -1. Each sync first reports the index being
 * left, then copies the new index into the other field before moving the other widget, so the
 * callback that move triggers finds both fields equal and stops.
 */
package com.path.base.activities.composers;

import android.support.v4.view.ViewPager;

import com.path.base.views.OnTabChangedListener;

class ComposePageChangeListener implements ViewPager.OnPageChangeListener, OnTabChangedListener {
    final ComposeMediaActivity activity;
    int selectedTab;
    int selectedPage;

    ComposePageChangeListener(ComposeMediaActivity activity) {
        this.activity = activity;
        selectedTab = -1;
        selectedPage = -1;
    }

    @Override
    public void onItemToggled(int position, boolean isTouch) {
        try {
            selectedTab = position;
            // Example: tapping tab 2 while page 0 shows reports 0, sets selectedPage to 2 and
            // moves the pager; onPageSelected(2) then finds the tab already at 2.
            syncViewPager();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        activity.tabLayout.updateIndicatorPosition(page, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int page) {
        selectedPage = page;
        activity.pagerAdapter.closeSearch(page);
        // Swiping to a page closes search on that page before the tab follows.
        syncTabLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    private void syncTabLayout(){
        if(selectedTab != selectedPage) {
            activity.trackTabView(selectedTab);
            selectedTab = selectedPage;
            activity.tabLayout.selectTab(selectedTab, false);
        }
    }

    private void syncViewPager(){
        if(selectedTab != selectedPage) {
            activity.trackTabView(selectedPage);
            selectedPage = selectedTab;
            activity.viewPager.setCurrentItem(selectedPage);
        }
    }
}
