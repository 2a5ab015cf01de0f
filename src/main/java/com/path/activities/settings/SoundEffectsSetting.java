/*
 * Checkbox row for sound effects. It reads its value from the owner's profile but writes the
 * change to sharing.soundEffects in the owner's app settings.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class SoundEffectsSetting extends CheckBoxItem {
    final MainSettingsFragment owner;
    SoundEffectsSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object getValue() {
        return getSoundEffectsEnabled();
    }

    @Override
    protected void onValueChanged(Object value) {
        Boolean val = (Boolean) value;
        owner.getAppSettings().sharing.soundEffects = val;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_sounds_effects;
    }

    protected Boolean getSoundEffectsEnabled() {
        // The checked state comes from getProfile rather than from the app-settings field that
        // onValueChanged writes.
        return owner.getProfile().getSoundEffects();
    }
}
