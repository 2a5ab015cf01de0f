/*
 * Connects the notification row for posts that tag the user to three user settings fields: inner
 * circle, phone and email. getValue packs the fields into ContactFlags, and onValueChanged copies
 * each flag back. The no-argument constructor leaves toggle visibility to PhoneEmailItem.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class TaggedNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    TaggedNotificationSetting(NotificationsSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_posts_me;
    }

    @Override
    protected ContactFlags getValue() {
        return getTaggedNotifications();
    }

    protected ContactFlags getTaggedNotifications() {
        // The order is inner circle, phone, email, matching the assignments in onValueChanged.
        return ContactFlags.of(outerFragment.getUserSettings().sharing.icNotificationsTagged, outerFragment.getUserSettings().sharing.notificationsTagged, outerFragment.getUserSettings().sharing.emailsTagged);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.icNotificationsTagged = contactFlags.innerCircle;
        outerFragment.getUserSettings().sharing.notificationsTagged = contactFlags.phone;
        outerFragment.getUserSettings().sharing.emailsTagged = contactFlags.email;
    }
}
