/*
 * Keeps the tab strip and the ViewPager in step. A tab toggle records currentPage and moves the
 * pager, a page selection records selectedPage and moves the tab, and pager scrolling moves the
 * tab indicator. Both fields start at -1. Each sync method acts only while the two fields differ,
 * so the callback echoed back from the other widget finds them equal and stops.
 */
package com.path.activities;

import android.support.v4.view.ViewPager;

import com.path.base.views.OnTabChangedListener;

class ExploreSearchPageListener implements ViewPager.OnPageChangeListener, OnTabChangedListener {
    final ExploreSearchActivity activity;
    int selectedPage;
    int currentPage;

    ExploreSearchPageListener(ExploreSearchActivity activity) {
        this.activity = activity;
        currentPage = -1;
        selectedPage = -1;
    }

    @Override
    public void onItemToggled(int position, boolean focused) {
        try {
            currentPage = position;
            syncViewPager();
        } catch (Exception e) {
            // Errors while switching tabs are ignored
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.tabLayout.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        syncTabLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void syncTabLayout() {
        if (currentPage != selectedPage) {
            // The activity is told about the page being left before currentPage is overwritten.
            activity.notifyPageSelected(currentPage);
            currentPage = selectedPage;
            activity.tabLayout.selectTab(currentPage,false);
        }
    }

    private void syncViewPager() {
        if (currentPage != selectedPage) {
            // The activity gets the previous selectedPage before it is replaced by the tapped tab.
            activity.notifyPageSelected(selectedPage);
            selectedPage = currentPage;
            activity.viewPager.setCurrentItem(selectedPage);
        }
    }
}
