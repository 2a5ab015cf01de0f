/*
 * Keeps the dot indicator in step with the sticker pager by lighting the dot at each newly
 * selected page's index. The scroll callbacks do nothing.
 */
package com.path.activities;

import android.support.v4.view.ViewPager;

class StickerPageChangeListener implements ViewPager.OnPageChangeListener {
    final StickerKeyboardDialogFragment fragment;

    StickerPageChangeListener(StickerKeyboardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        fragment.dotPager.setSelectedDot(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
