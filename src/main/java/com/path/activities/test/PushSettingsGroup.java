package com.path.activities.test;

import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.common.util.guava.Lists;

import java.util.List;

/**
 * Owns only the push registration id item, passing itself in while its field initializer runs, and
 * refreshAll asks that item to refresh.
 */
class PushSettingsGroup {
    @SuppressWarnings("unchecked")
    private final List<? extends SettingItem> items = Lists.newArrayList (
            new PushRegistrationIdSetting(this)
    );

    public void refreshAll() {
        for (SettingItem item : items) {
            item.refresh();
        }
    }
}
