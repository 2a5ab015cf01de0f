/*
 * Owns the single announcement-timeout checkbox and asks it to refresh; the item gets this group
 * from the field initializer, while the group is still being constructed.
 */
package com.path.activities.test;

import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;

import java.util.List;

class AnnouncementSettingsGroup {
    @SuppressWarnings("unchecked")
    private final List<? extends SettingItem> items = Lists.newArrayList (
            new AnnouncementTimeoutSetting(this)
    );

    public void refreshAll() {
        for (SettingItem item : items) {
            item.refresh();
        }
    }
}
