/*
 * Checkbox bound to sharing.noMoreFriends in the main settings fragment's user settings. A null
 * value passes through unchanged in both directions.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class NoMoreFriendsSetting extends CheckBoxItem {

    final MainSettingsFragment outerFragment;

    NoMoreFriendsSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.open_setting_3;
    }

    @Override
    protected void onValueChanged(Object value) {
        setNoMoreFriends((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return getNoMoreFriends();
    }

    protected Boolean getNoMoreFriends() {
        // Returned as stored, so a null reaches the checkbox as the value.
        return outerFragment.getUserSettings().sharing.noMoreFriends;
    }

    protected void setNoMoreFriends(Boolean noMoreFriends) {
        // Null stays null, so an unset setting is not turned into false. Other values are
        // normalised with Boolean.TRUE.equals.
        outerFragment.getUserSettings().sharing.noMoreFriends = noMoreFriends == null ? null : Boolean.TRUE.equals(noMoreFriends);
    }
}
