/*
 * Phone/email row whose phone toggle mirrors the music posting preference in PostingPrefs instead
 * of the user settings object. Reading reports that preference as the phone flag with email fixed
 * off, and writing stores only the phone flag.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;
import com.path.prefs.PostingPrefs;

class NewMusicNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    NewMusicNotificationSetting(NotificationsSettingsFragment outerFragment, boolean showPhone, boolean showEmail) {
        // Which toggles are visible is decided by PhoneEmailItem from these two booleans.
        super(showPhone, showEmail);
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_new_music;
    }

    @Override
    protected ContactFlags getValue() {
        return getNewMusicNotification();
    }

    protected ContactFlags getNewMusicNotification() {
        // A null preference shows as off. Email is always false here.
        return new ContactFlags(Boolean.TRUE.equals(PostingPrefs.getInstance().isPostingMusic()), false);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        // Only the phone flag is written back; the email flag is dropped.
        PostingPrefs.getInstance().setPostingMusic(contactFlags.phone);
    }
}
