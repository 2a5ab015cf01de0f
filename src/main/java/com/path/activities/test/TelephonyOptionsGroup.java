/*
 * Holds one TelephonyItem for each TELEPHONY_SET constant, but only after rebuild has run; before
 * that the list is empty and refreshAll does nothing.
 */
package com.path.activities.test;

import com.path.base.fragments.settings.bubble.SettingItem;
import com.path.base.fragments.settings.bubble.TelephonyItem;
import com.path.base.prefs.BuildPrefs.TELEPHONY_SET;
import com.path.common.util.guava.Lists;

import java.util.ArrayList;

class TelephonyOptionsGroup {
    private final ArrayList<TelephonyItem> items = Lists.newArrayList();

    final TelephonyOptionsGroup rebuild() {
        // Clearing first stops repeated rebuilds from adding duplicates; the method returns this
        // so calls can be chained.
        items.clear();
        for (TELEPHONY_SET set : TELEPHONY_SET.values()) {
            items.add(new TelephonyItem(set));
        }
        return this;
    }

    public void refreshAll() {
        for (SettingItem item : items) {
            item.refresh();
        }
    }
}
