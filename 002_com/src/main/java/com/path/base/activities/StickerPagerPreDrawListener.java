package com.path.base.activities;

import android.view.ViewTreeObserver;

class StickerPagerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final StickerKeyboardDialogFragment fragment;

    StickerPagerPreDrawListener(StickerKeyboardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.H().getViewTreeObserver().removeOnPreDrawListener(this);
        StickerPageLayout.configure(fragment.s(), fragment.expectedHeight, fragment.H().getRootView().getWidth());
        // set viewpager height and refresh
        fragment.stickerPager.getLayoutParams().height = StickerPageLayout.availableHeight;
        fragment.stickerPager.requestLayout();

        return true;
    }
}
