/*
 * Phone row that shows user_phone from the fragment's settings; a change is not stored here but
 * only signalled to the fragment through onPhoneChanged.
 */
package com.path.activities.settings;

import com.path.R;

class PhoneItem extends com.path.base.fragments.settings.bubble.PhoneItem {
    final AccountSettingsFragment fragment;

    PhoneItem(final AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getPhone();
    }

    protected String getPhone() {
        return fragment.getUserSettings().user_phone;
    }

    @Override
    public void onValueChanged(String value) {
        fragment.onPhoneChanged();
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_me_phone;
    }
}
