/*
 * Reads the scroll-aware loader settings once when constructed and shares that object with its two
 * scale fields, which change it in place through loaderConfig; parseScale gives both fields one
 * parsing rule.
 */
package com.path.activities.test;

import com.path.base.config.ScrollAwareImageLoaderSettings;
import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.base.prefs.BuildPrefs;
import com.path.common.util.guava.Lists;

import java.util.List;

/**
 * Edits the scroll-aware image loader settings in memory through its items; changes persist only when saveConfig runs.
 */
class ScrollImageLoaderGroup {

    /**
     * Declared before items, so it is set before the items are constructed.
     */
    final ScrollAwareImageLoaderSettings loaderConfig = BuildPrefs.getScrollAwareImageLoaderSettings();

    @SuppressWarnings("unchecked")
    private final List<? extends SettingItem> items = Lists.newArrayList (
            new FeedLoaderScaleSetting(this),
            new FriendsLoaderScaleSetting(this)
    );

    public List<? extends SettingItem> getItems() {
        return items;
    }

    public void refreshAll() {
        for (SettingItem i : getItems()) {
            i.refresh();
        }
    }

    public void saveConfig() {
        BuildPrefs.setScrollAwareImageLoaderSettings(loaderConfig);
    }

    static float parseScale(String scaleText) {
        float parsed;
        try {
            parsed = Float.parseFloat(scaleText);
        } catch (Throwable thrown) {
            // Any parse failure, including null or empty text, falls back to 1: "0.5" gives 0.5f,
            // and "x" gives 1.
            parsed = 1;
        }
        return parsed;
    }
}
