/*
 * Connects the notification row for friends' posts to three user settings fields: inner circle,
 * phone and email. getValue packs them into a ContactFlags for display, and onValueChanged writes
 * each flag back to its own field, so the two methods are mirror images.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class MomentNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    MomentNotificationSetting(NotificationsSettingsFragment outerFragment, boolean showPhone, boolean showEmail, boolean useInnerCircle) {
        // The three booleans choose which toggles PhoneEmailItem shows, including the inner-circle
        // toggle.
        super(showPhone, showEmail, useInnerCircle);
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_posts_friends;
    }

    @Override
    protected ContactFlags getValue() {
        return getMomentNotifications();
    }

    protected ContactFlags getMomentNotifications() {
        // The arguments go in the order inner circle, phone, email, matching the three assignments
        // in onValueChanged below.
        return ContactFlags.of(outerFragment.getUserSettings().sharing.icNotificationsMoment, outerFragment.getUserSettings().sharing.notificationsMoment, outerFragment.getUserSettings().sharing.emailsMoment);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.icNotificationsMoment = contactFlags.innerCircle;
        outerFragment.getUserSettings().sharing.notificationsMoment = contactFlags.phone;
        outerFragment.getUserSettings().sharing.emailsMoment = contactFlags.email;
    }
}
