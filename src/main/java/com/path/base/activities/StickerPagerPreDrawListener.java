/*
 * Runs once, just before the keyboard's first draw, when the real root view width is known. It
 * removes itself, configures StickerPageLayout from the expected height and that width, sizes the
 * pager to the resulting available height, and refreshes the stickers. Returning true lets the
 * current frame draw.
 */
package com.path.base.activities;

import android.view.ViewTreeObserver;

class StickerPagerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final StickerKeyboardDialogFragment fragment;

    StickerPagerPreDrawListener(StickerKeyboardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.getView().getViewTreeObserver().removeOnPreDrawListener(this);
        StickerPageLayout.configure(fragment.getActivity(), fragment.expectedHeight, fragment.getView().getRootView().getWidth());
        // set viewpager height and refresh
        fragment.stickerPager.getLayoutParams().height = StickerPageLayout.availableHeight;
        fragment.stickerPager.requestLayout();
        // The refresh comes after configure so that the pages are built with the new grid metrics.
        fragment.refreshStickers();

        return true;
    }
}
