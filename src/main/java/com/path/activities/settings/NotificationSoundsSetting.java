/*
 * Checkbox row bound to sharing.notificationsSharingMessageSounds in the owner's app settings.
 * Toggling the box assigns the new Boolean to that field.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class NotificationSoundsSetting extends CheckBoxItem {
    final MainSettingsFragment owner;

    NotificationSoundsSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object getValue() {
        return getNotificationsSharingMessageSounds();
    }

    @Override
    protected void onValueChanged(Object value) {
        Boolean val = (Boolean) value;
        owner.getAppSettings().sharing.notificationsSharingMessageSounds = val;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notification_sounds_effects;
    }

    protected Boolean getNotificationsSharingMessageSounds() {
        // Boolean.TRUE.equals turns a null field into false, so the row shows off until the
        // setting is explicitly true.
        return Boolean.TRUE.equals(owner.getAppSettings().sharing.notificationsSharingMessageSounds);
    }
}
