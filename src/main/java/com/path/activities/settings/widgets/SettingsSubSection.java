/*
 * Settings entry that, when clicked, asks its owning KirbySettingsFragment to open a given
 * fragment class and then flags itself as changed. Its title is the resource id passed to the
 * constructor.
 */
package com.path.activities.settings.widgets;

import com.path.activities.settings.KirbySettingsFragment;
import com.path.base.fragments.settings.widgets.SettingsClickable;

public class SettingsSubSection extends SettingsClickable {
    private final KirbySettingsFragment fragment;
    private final Class<? extends KirbySettingsFragment> fragmentClass;
    private final int titleResId;

    public SettingsSubSection(KirbySettingsFragment fragment, Class<? extends KirbySettingsFragment> fragmentClass, int titleResId) {
        this.fragment = fragment;
        this.fragmentClass = fragmentClass;
        this.titleResId = titleResId;
    }

    @Override
    public void onClick() {
        // Opens the target fragment class through the owning fragment, then marks this item
        // dirty.
        fragment.showSubSection(fragmentClass);
        setDirty(true);
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }
}
