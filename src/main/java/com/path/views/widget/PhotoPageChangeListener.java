package com.path.views.widget;

import android.support.v4.view.ViewPager;

import com.path.server.path.model2.Moment;

/**
 * Keeps the page on screen in the layout and in the moment, so the next bind of the moment opens
 * on the photo last seen.
 */
class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final MultiPhotoMediaLayout layout;
    final Moment moment;

    PhotoPageChangeListener(MultiPhotoMediaLayout layout, Moment moment) {
        this.layout = layout;
        this.moment = moment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        layout.pageIndex = position;
        moment.multiPhotoLastSeenIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
