package com.path.base.activities.test;

import com.path.R;

/**
 * Share of the scroll the scroll-aware image loader looks ahead.
 */
class SecondImageLoaderSetting extends DebugActivity.StoreSection.ImageLoaderTextSetting {
    final DebugActivity.StoreSection section;

    SecondImageLoaderSetting(DebugActivity.StoreSection section) {
        section.super();
        this.section = section;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_scroll_image_loader_ratio;
    }

    @Override
    protected String getText() {
        return String.valueOf(section.hostConfigPrefs.getScrollRatio());
    }

    @Override
    protected void setText(String text) {
        section.hostConfigPrefs.setScrollRatio(DebugActivity.StoreSection.parseFloatOrOne(text));
    }
}
