/*
 * Collects the four debug checkboxes, logging, response logging, FPS window and performance
 * logging, each holding this group, and refreshes them in that order.
 */
package com.path.activities.test;

import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;

import java.util.List;

class DebugSettingsGroup {
    @SuppressWarnings("unchecked")
    private final List<? extends SettingItem> items = Lists.newArrayList (
            new LoggingSetting(this),
            new ResponseLoggingSetting(this),
            new FpsWindowSetting(this),
            new PerfLoggingSetting(this)
    );

    public void refreshAll() {
        for (SettingItem item : items) {
            item.refresh();
        }
    }
}
