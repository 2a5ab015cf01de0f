/*
 * Checkbox bound to sharing.onlyFriendsCanTagMe. Turning it on also records an analytics event.
 * Null passes through the getter and setter unchanged.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.util.AnalyticsReporter;

class TagPermissionSetting extends CheckBoxItem {

    final MainSettingsFragment outerFragment;

    TagPermissionSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_only_friends_can_tag_me;
    }

    @Override
    protected void onValueChanged(Object value) {
        setOnlyFriendsCanTagMe((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return getOnlyFriendsCanTagMe();
    }

    protected Boolean getOnlyFriendsCanTagMe() {
        // A null field returns null; otherwise the stored value is returned as it is.
        return outerFragment.getUserSettings().sharing.onlyFriendsCanTagMe == null ? null : outerFragment.getUserSettings().sharing.onlyFriendsCanTagMe;
    }

    protected void setOnlyFriendsCanTagMe(Boolean allowed) {
        // Null is kept as null; any other value is normalised through Boolean.TRUE.equals.
        outerFragment.getUserSettings().sharing.onlyFriendsCanTagMe = allowed == null ? null : Boolean.TRUE.equals(allowed);
        // An event is tracked each time a true value is set. Both false and null skip tracking.
        if (Boolean.TRUE.equals(allowed)) {
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.TaggedByFriendsSetting);
        }
    }
}
