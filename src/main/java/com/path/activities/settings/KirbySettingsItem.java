/*
 * Settings loader that also keeps the fragment typed as KirbySettingsFragment, so its members are
 * reachable without a cast.
 */
package com.path.activities.settings;

import com.path.base.fragments.settings.SettingsLoader;

public class KirbySettingsItem extends SettingsLoader {
    final KirbySettingsFragment settingsFragment;

    protected KirbySettingsItem(KirbySettingsFragment fragment) {
        super(fragment);
        this.settingsFragment = fragment;
    }
}
