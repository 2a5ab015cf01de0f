/*
 * Text field that displays the GCM token from GcmUtils; onValueChanged stores nothing, so any text
 * in the field never changes saved state.
 */
package com.path.activities.test;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.widget.EditText;

import com.path.R;
import com.path.base.GcmUtils;
import com.path.base.fragments.settings.bubble.TextInputItem;

class PushRegistrationIdSetting extends TextInputItem {
    final PushSettingsGroup group;
    PushRegistrationIdSetting(PushSettingsGroup group) {
        this.group = group;
    }

    @Override
    protected String getValue() {
        return loadValue();
    }

    protected String loadValue() {
        // Fetched on every read rather than cached, so each refresh shows whatever token GcmUtils
        // holds at that moment.
        return GcmUtils.getGcmToken();
    }

    @Override
    @SuppressLint("NewApi")
    public void onEditTextCreated(EditText editText) {
        // read-only, but the text can still be selected and copied
        editText.setInputType(InputType.TYPE_NULL);
        editText.setTextIsSelectable(true);
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_push_notification_registration_id;
    }

    @Override
    protected void onValueChanged(String value) {
        // readonly, no save value.
    }
}
