package com.path.activities.test;

import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;

import java.util.List;

/**
 * Groups the video bitrate and maximum resolution fields, each holding this group, and refreshes
 * them in that order when refreshAll runs.
 */
class VideoSettingsGroup {
    @SuppressWarnings("unchecked")
    private final List<? extends SettingItem> items = Lists.newArrayList (
            new VideoBitrateSetting(this),
            new VideoMaxResolutionSetting(this)
    );

    public void refreshAll() {
        for (SettingItem item : items) {
            item.refresh();
        }
    }
}
