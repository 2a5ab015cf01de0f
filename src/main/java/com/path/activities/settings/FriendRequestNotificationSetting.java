/*
 * Connects the friend request notification row to two user settings fields, phone and email.
 * Reading packs both into ContactFlags with no inner-circle value, and writing copies only phone
 * and email back. The inner-circle flag is handed to the superclass but is neither read from nor
 * written to the settings.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class FriendRequestNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    FriendRequestNotificationSetting(NotificationsSettingsFragment outerFragment, boolean showPhone, boolean showEmail, boolean useInnerCircle) {
        // useInnerCircle only goes to PhoneEmailItem; this class reads and writes no inner-circle
        // field.
        super(showPhone, showEmail, useInnerCircle);
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_requests;
    }

    @Override
    protected ContactFlags getValue() {
        return getContactFlags();
    }

    protected ContactFlags getContactFlags() {
        // The phone field comes first and the email field second, matching the two assignments in
        // onValueChanged.
        return ContactFlags.ofPhoneEmail(outerFragment.getUserSettings().sharing.notificationsFriendReq, outerFragment.getUserSettings().sharing.emailsFriendReq);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.notificationsFriendReq = contactFlags.phone;
        outerFragment.getUserSettings().sharing.emailsFriendReq = contactFlags.email;

    }
}
