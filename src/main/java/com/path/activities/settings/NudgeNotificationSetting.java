/*
 * Connects the nudge notification row to three user settings fields: inner circle, phone and
 * email. getValue packs the fields into ContactFlags, and onValueChanged copies each flag back
 * into the matching field. The no-argument constructor leaves toggle visibility to
 * PhoneEmailItem's defaults.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class NudgeNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    NudgeNotificationSetting(NotificationsSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_nudges;
    }

    @Override
    protected ContactFlags getValue() {
        return getNudgeNotifications();
    }

    protected ContactFlags getNudgeNotifications() {
        // The argument order is inner circle, phone, email, the same order onValueChanged writes
        // back.
        return ContactFlags.of(outerFragment.getUserSettings().sharing.icNotificationsNudge, outerFragment.getUserSettings().sharing.notificationsNudge, outerFragment.getUserSettings().sharing.emailsNudge);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.icNotificationsNudge = contactFlags.innerCircle;
        outerFragment.getUserSettings().sharing.notificationsNudge = contactFlags.phone;
        outerFragment.getUserSettings().sharing.emailsNudge = contactFlags.email;
    }
}
