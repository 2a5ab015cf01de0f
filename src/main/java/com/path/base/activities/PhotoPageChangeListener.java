/*
 * Page-change listener that forwards each page selection to the fragment's bindMoment, passing the
 * adapter and the smoothScroll flag fixed at construction. Scroll progress and scroll-state
 * callbacks are ignored.
 */
package com.path.base.activities;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoPagerFragment fragment;
    final PhotoPagerAdapter2 adapter;
    final boolean smoothScroll;

    PhotoPageChangeListener(PhotoPagerFragment fragment, PhotoPagerAdapter2 adapter, boolean smoothScroll) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.smoothScroll = smoothScroll;
    }

    /**
     * The empty bodies only satisfy the interface; no work happens while the pager is being
     * dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.bindMoment(position, adapter, smoothScroll);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
