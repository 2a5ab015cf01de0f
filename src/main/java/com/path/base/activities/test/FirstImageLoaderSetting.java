package com.path.base.activities.test;

import com.path.R;

/**
 * Scroll velocity above which the scroll-aware image loader holds back loads.
 */
class FirstImageLoaderSetting extends DebugActivity.StoreSection.ImageLoaderTextSetting {
    final DebugActivity.StoreSection section;

    FirstImageLoaderSetting(DebugActivity.StoreSection section) {
        section.super();
        this.section = section;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_scroll_image_loader_velocity;
    }

    @Override
    protected String getText() {
        return String.valueOf(section.hostConfigPrefs.getVelocityThreshold());
    }

    @Override
    protected void setText(String text) {
        section.hostConfigPrefs.setVelocityThreshold(DebugActivity.StoreSection.parseFloatOrOne(text));
    }
}
