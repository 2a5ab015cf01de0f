/*
 * Gender row that maps between the enum and the string kept in user settings; a change also
 * updates the cover section and redraws the main rows.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.server.path.model2.User;

import org.apache.commons.lang3.StringUtils;

class GenderItem extends com.path.base.fragments.settings.bubble.GenderItem {
    final AccountSettingsFragment fragment;

    GenderItem(final AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected User.Gender getValue() {
        return getGender();
    }

    @Override
    protected void onValueChanged(User.Gender gender) {
        // Null is stored as the unspecified constant's name.
        fragment.getUserSettings().user_gender = gender == null ? User.Gender.unspecified.name() : gender.name();
        fragment.coverSection.setGender(gender);
        fragment.updateRows(fragment.mainRows);
    }

    protected User.Gender getGender() {
        // Blank or null stored text reads as unspecified; any other text must match a constant
        // name, or valueOf throws IllegalArgumentException.
        return StringUtils.isNotBlank(fragment.getUserSettings().user_gender) ? User.Gender.valueOf(fragment.getUserSettings().user_gender) : User.Gender.unspecified;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_me_gender;
    }
}
