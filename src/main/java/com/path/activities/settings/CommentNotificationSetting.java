/*
 * Connects the comment notification row to three fields of the fragment's user settings sharing
 * object: inner circle, phone and email. getValue packs the three fields into a ContactFlags for
 * the row, and onValueChanged copies each flag back into the same field. The settings object
 * belongs to the owning fragment and is fetched again through getUserSettings on every read and
 * write.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;

class CommentNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    /**
     * The no-argument superclass constructor is used, so PhoneEmailItem's defaults decide which
     * toggles are shown.
     */
    CommentNotificationSetting(NotificationsSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_comments;
    }

    @Override
    protected ContactFlags getValue() {
        return getCommentNotifications();
    }

    protected ContactFlags getCommentNotifications() {
        // The argument order is inner circle, phone, then email, which matches how onValueChanged
        // writes the three fields back.
        return ContactFlags.of(outerFragment.getUserSettings().sharing.icNotificationsComment, outerFragment.getUserSettings().sharing.notificationsComment, outerFragment.getUserSettings().sharing.emailsComment);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        outerFragment.getUserSettings().sharing.icNotificationsComment = contactFlags.innerCircle;
        outerFragment.getUserSettings().sharing.notificationsComment = contactFlags.phone;
        outerFragment.getUserSettings().sharing.emailsComment = contactFlags.email;
    }
}
