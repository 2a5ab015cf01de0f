/*
 * Connects the emotion notification row to three user settings fields: inner circle, phone and
 * email. getValue packs them into a ContactFlags, and onValueChanged unpacks each flag into the
 * same field, so the row and the settings object stay in step.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class EmotionNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    EmotionNotificationSetting(NotificationsSettingsFragment outerFragment, boolean showPhone, boolean showEmail, boolean showInnerCircle) {
        // This constructor also tells PhoneEmailItem whether to show the inner-circle toggle, on
        // top of phone and email.
        super(showPhone, showEmail, showInnerCircle);
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_emotions;
    }

    @Override
    protected ContactFlags getValue() {
        return getEmotionNotifications();
    }

    protected ContactFlags getEmotionNotifications() {
        // The arguments go in the order inner circle, phone, email, matching the writes in
        // onValueChanged.
        return ContactFlags.of(outerFragment.getUserSettings().sharing.icNotificationsEmotion, outerFragment.getUserSettings().sharing.notificationsEmotion, outerFragment.getUserSettings().sharing.emailsEmotion);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.icNotificationsEmotion = contactFlags.innerCircle;
        outerFragment.getUserSettings().sharing.notificationsEmotion = contactFlags.phone;
        outerFragment.getUserSettings().sharing.emailsEmotion = contactFlags.email;
    }
}
