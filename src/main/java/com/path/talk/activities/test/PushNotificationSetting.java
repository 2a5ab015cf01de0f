package com.path.talk.activities.test;

import android.text.InputType;
import android.widget.EditText;

import com.path.R;
import com.path.base.GcmUtils;
import com.path.base.fragments.settings.items.TextSetting;

/**
 * Shows the current push registration token; the field is read-only, but the text can be selected
 * and copied.
 */
class PushNotificationSetting extends TextSetting {
    final DebugActivity.PushNotificationSection section;

    PushNotificationSetting(DebugActivity.PushNotificationSection section) {
        this.section = section;
    }

    @Override
    public void configureEditText(EditText editText) {
        editText.setInputType(InputType.TYPE_NULL);
        editText.setTextIsSelectable(true);
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_push_notification_registration_id;
    }

    @Override
    protected String getText() {
        return GcmUtils.getGcmToken();
    }

    /**
     * The token is only shown; edits are not stored.
     */
    @Override
    protected void setText(String text) {
    }
}
