/*
 * Checkbox whose checked state is the inverse of sharing.isPublic, with null kept as null in both
 * directions.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class OnlyFriendsSetting extends CheckBoxItem {

    final MainSettingsFragment outerFragment;

    OnlyFriendsSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_only_friends;
    }

    @Override
    protected void onValueChanged(Object value) {
        setOnlyFriendsEnabled((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return getOnlyFriendsEnabled();
    }

    protected Boolean getOnlyFriendsEnabled() {
        // Example: isPublic false shows checked, isPublic true shows unchecked, and null stays
        // null.
        return outerFragment.getUserSettings().sharing.isPublic == null ? null : !outerFragment.getUserSettings().sharing.isPublic;
    }

    protected void setOnlyFriendsEnabled(Boolean enabled) {
        // Checking stores isPublic false and unchecking stores true. A null value leaves the
        // setting null.
        outerFragment.getUserSettings().sharing.isPublic = enabled == null ? null : !Boolean.TRUE.equals(enabled);
    }
}
