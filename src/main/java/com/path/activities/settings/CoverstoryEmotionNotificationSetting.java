/*
 * Connects a phone/email notification row for cover story emotions to one phone field in the user
 * settings sharing object. Reading builds ContactFlags from that phone value alone. Writing copies
 * back only the phone flag, so an email choice made in the row is not stored anywhere.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class CoverstoryEmotionNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    CoverstoryEmotionNotificationSetting(NotificationsSettingsFragment outerFragment, boolean showPhone, boolean showEmail) {
        // showPhone and showEmail go to PhoneEmailItem, which decides which toggles appear.
        super(showPhone, showEmail);
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.coverstory_emotions;
    }

    @Override
    protected ContactFlags getValue() {
        return getCoverstoryEmotionNotifications();
    }

    protected ContactFlags getCoverstoryEmotionNotifications() {
        // Email is passed as null because no email field backs this row.
        return ContactFlags.ofPhoneEmail(outerFragment.getUserSettings().sharing.notificationsCoverstoryEmotion, null);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.notificationsCoverstoryEmotion = contactFlags.phone;
    }
}
