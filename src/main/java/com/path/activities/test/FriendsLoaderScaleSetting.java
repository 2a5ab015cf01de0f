/*
 * Decimal field for the velocity threshold in the loader settings object shared by the group;
 * edits stay in that object in memory until the group saves them to BuildPrefs.
 */
package com.path.activities.test;

import com.path.R;

class FriendsLoaderScaleSetting extends ScaleInputSetting {
    final ScrollImageLoaderGroup group;
    FriendsLoaderScaleSetting(ScrollImageLoaderGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    @Override
    protected void onValueChanged(String value) {
        // Text that fails to parse sets the threshold to 1.
        group.loaderConfig.setVelocityThreshold(ScrollImageLoaderGroup.parseScale(value));
    }

    protected String loadValue() {
        return Float.toString(group.loaderConfig.getVelocityThreshold());
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_scroll_image_loader_friends;
    }
}
