/*
 * Groups the three cover story number fields, CRF, then server resolution, then client resolution,
 * each holding this group; refreshAll refreshes them in that list order.
 */
package com.path.activities.test;

import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;

import java.util.List;

class CoverStoryGroup {
    @SuppressWarnings("unchecked")
    private final List<? extends SettingItem> items = Lists.newArrayList (
            new CoverStoryCrfSetting(this),
            new CoverStoryServerResolutionSetting(this),
            new CoverStoryClientResolutionSetting(this)
    );

    public void refreshAll() {
        for (SettingItem item : items) {
            item.refresh();
        }
    }
}
