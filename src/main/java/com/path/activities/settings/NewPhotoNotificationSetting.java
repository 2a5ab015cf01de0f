/*
 * Phone/email row whose phone toggle mirrors the photo posting preference in PostingPrefs instead
 * of the user settings object. Reading reports that preference as the phone flag with email fixed
 * off, and writing stores only the phone flag.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.activities.settings.items.ContactFlags;
import com.path.activities.settings.items.PhoneEmailItem;
import com.path.prefs.PostingPrefs;

class NewPhotoNotificationSetting extends PhoneEmailItem {

    final NotificationsSettingsFragment outerFragment;

    NewPhotoNotificationSetting(NotificationsSettingsFragment outerFragment, boolean showPhone, boolean showEmail) {
        // PhoneEmailItem uses these two booleans to decide which toggles appear.
        super(showPhone, showEmail);
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_notify_new_photos;
    }

    @Override
    protected ContactFlags getValue() {
        return getNewPhotoNotification();
    }

    protected ContactFlags getNewPhotoNotification() {
        // A null preference shows as off. Email is always false.
        return new ContactFlags(Boolean.TRUE.equals(PostingPrefs.getInstance().isPostingPhotos()), false);
    }

    @Override
    protected void onValueChanged(ContactFlags contactFlags) {
        // Only the phone flag reaches PostingPrefs; email is not stored.
        PostingPrefs.getInstance().setPostingPhotos(contactFlags.phone);
    }
}
