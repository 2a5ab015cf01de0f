/*
 * Keeps the picker's dot indicator in step with the seen-by pager: when a page is selected, the
 * matching dot is selected. Scroll callbacks are ignored.
 */
package com.path.views.helpers;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final DeluxeEmotionPicker picker;

    PageChangeListener(DeluxeEmotionPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        picker.dotPager.setSelectedDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
