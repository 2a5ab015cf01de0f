/*
 * Checkbox row that reads sharing.notificationsSharingMessage from the owner's app settings and
 * writes the box's new value straight back into that field.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class MessageNotificationSetting extends CheckBoxItem {
    final MainSettingsFragment owner;

    MessageNotificationSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Object getValue() {
        return getNotificationsSharingMessage();
    }

    @Override
    protected void onValueChanged(Object value) {
        Boolean val = (Boolean) value;
        owner.getAppSettings().sharing.notificationsSharingMessage = val;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_messaging_notify;
    }

    protected Boolean getNotificationsSharingMessage() {
        // Boolean.TRUE.equals turns a null field into false, so an unset flag shows as unchecked.
        return Boolean.TRUE.equals(owner.getAppSettings().sharing.notificationsSharingMessage);
    }
}
