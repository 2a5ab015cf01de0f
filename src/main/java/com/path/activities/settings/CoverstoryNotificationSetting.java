/*
 * Connects the cover stories from friends notification row to the single phone field
 * notificationsCoverstory. Reads wrap that value as the phone flag with no email value. Writes
 * copy back only the phone flag, so the email toggle has no stored field.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class CoverstoryNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    CoverstoryNotificationSetting(NotificationsSettingsFragment outerFragment, boolean showPhone, boolean showEmail) {
        // The visibility of the phone and email toggles is handed to PhoneEmailItem.
        super(showPhone, showEmail);
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.coverstory_from_friends;
    }

    @Override
    protected ContactFlags getValue() {
        return getCoverstoryNotifications();
    }

    protected ContactFlags getCoverstoryNotifications() {
        // Email is null because this row has no email field behind it.
        return ContactFlags.ofPhoneEmail(outerFragment.getUserSettings().sharing.notificationsCoverstory, null);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.notificationsCoverstory = contactFlags.phone;
    }
}
