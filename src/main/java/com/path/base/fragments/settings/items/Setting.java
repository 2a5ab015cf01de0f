package com.path.base.fragments.settings.items;

import com.path.base.fragments.settings.widgets.SettingsSectionItemObserver;

/**
 * A row of a debug settings section.
 */
public abstract class Setting extends SettingsSectionItemObserver<Object> {

    /**
     * Shows the stored value in the row again; does nothing before the row's view exists.
     */
    public void update() {
        notifyDataSetChanged();
    }
}
