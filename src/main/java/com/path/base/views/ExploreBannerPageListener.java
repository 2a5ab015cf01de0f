/*
 * Page-change listener for the explore banner pager. On each selection it plays the video on the
 * current page, stops the others, records the chosen index on the item, and updates the page
 * counter.
 */
package com.path.base.views;

import android.support.v4.view.ViewPager;

import com.path.server.path.model2.ExploreItem;

class ExploreBannerPageListener implements ViewPager.OnPageChangeListener {
    final ExploreBannerView bannerView;
    final ExploreItem item;

    ExploreBannerPageListener(ExploreBannerView bannerView, ExploreItem item) {
        this.bannerView = bannerView;
        this.item = item;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        //Play current video and stop all other videos on paginating pager
        for (int i = 0; i < bannerView.adapter.getCount(); i++) {
            // Pages that have not been created yet have no entry in dataViews and are skipped. The
            // current page is read from the pager, not from the position argument.
            if (i == bannerView.viewPager.getCurrentItem() && bannerView.adapter.dataViews.get(i) != null) {
                bannerView.adapter.dataViews.get(i).setVideoPlay(true);
                item.lastSelectedIndexOnViewPager = i;
            } else if (bannerView.adapter.dataViews.get(i) != null) {
                bannerView.adapter.dataViews.get(i).setVideoPlay(false);
            }
        }
        // The counter is one-based, so page index 0 shows 1.
        bannerView.currentPage.setText(""+(bannerView.viewPager.getCurrentItem() + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
