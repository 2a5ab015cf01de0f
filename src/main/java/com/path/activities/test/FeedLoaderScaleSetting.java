/*
 * Decimal field for the scroll ratio in the loader settings object shared by the group; edits
 * change that object in memory, and nothing reaches BuildPrefs until the group saves.
 */
package com.path.activities.test;

import com.path.R;

class FeedLoaderScaleSetting extends ScaleInputSetting {
    final ScrollImageLoaderGroup group;
    FeedLoaderScaleSetting(ScrollImageLoaderGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    @Override
    protected void onValueChanged(String value) {
        // Unparseable text sets the ratio to 1.
        group.loaderConfig.setScrollRatio(ScrollImageLoaderGroup.parseScale(value));
    }

    protected String loadValue() {
        return Float.toString(group.loaderConfig.getScrollRatio());
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_scroll_image_loader_feed;
    }
}
