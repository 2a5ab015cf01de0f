package com.path.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.path.base.views.OnTabChangedListener;

/**
 * Keeps the home tabs and the home pager in step: a tapped tab turns the pager, a swiped page
 * selects its tab, and the pages are told when they come into view or leave it.
 */
class MainPagerListener implements OnTabChangedListener, ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPagerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemToggled(int newPosition, boolean showContent) {
        if (activity.viewPager != null && activity.viewPager.getCurrentItem() != newPosition) {
            activity.viewPager.setCurrentItem(newPosition, showContent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.tabLayout.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        int previous = activity.currentPageIndex;
        activity.currentPageIndex = position;
        activity.activeTabIndex = position;
        activity.tabLayout.selectTab(position, false);

        if (previous != position && previous >= 0) {
            Fragment hidden = activity.getPageFragment(previous);
            if (hidden instanceof PageVisibilityListener) {
                ((PageVisibilityListener) hidden).onPageHidden();
            }
        }
        Fragment shown = activity.getPageFragment(position);
        if (shown instanceof PageVisibilityListener) {
            ((PageVisibilityListener) shown).onPageShown();
        }
        activity.refreshActiveTab();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
