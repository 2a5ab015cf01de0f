/*
 * Checkbox row bound to messaging.previewsEnabled in the owner's app settings. A change assigns
 * the new Boolean directly to that field.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class MessagePreviewSetting extends CheckBoxItem {
    final MainSettingsFragment owner;

    MessagePreviewSetting(MainSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onValueChanged(Object value) {
        Boolean val = (Boolean) value;
        owner.getAppSettings().messaging.previewsEnabled = val;
    }

    @Override
    protected Object getValue() {
        return getPreviewsEnabled();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_msg_preview;
    }

    protected Boolean getPreviewsEnabled() {
        // A null previewsEnabled reads as false through Boolean.TRUE.equals, so the box starts
        // unchecked.
        return Boolean.TRUE.equals(owner.getAppSettings().messaging.previewsEnabled);
    }
}
