/*
 * Checkbox row that stores onlyFriendsCanSeeMyCoverstories in the main settings fragment's user
 * settings. setValue first overwrites that stored flag from the logged-in user's account type, and
 * only then hands the incoming value to the checkbox.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.model.UserModel;

class CoverstoryFriendsSetting extends CheckBoxItem {

    final MainSettingsFragment outerFragment;

    CoverstoryFriendsSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.coverstory_friend_only;
    }

    @Override
    protected void onValueChanged(Object value) {
        setOnlyFriendsCanSeeCoverstories((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return getOnlyFriendsCanSeeCoverstories();
    }

    @Override
    public void setValue(Object value) {
        // Friends-only is stored as the opposite of a public account
        setOnlyFriendsCanSeeCoverstories(!Boolean.TRUE.equals(UserModel.getInstance().loadMe() != null && UserModel.getInstance().loadMe().isPublicAccount()));
        // The stored flag is set before this call whatever value is passed. If loadMe returns
        // null, the inner test is false and the flag becomes true. If the account is public, the
        // test is true and the flag becomes false.
        super.setValue(value);
    }

    protected Boolean getOnlyFriendsCanSeeCoverstories() {
        return outerFragment.getUserSettings().sharing.onlyFriendsCanSeeMyCoverstories;
    }

    protected void setOnlyFriendsCanSeeCoverstories(Boolean onlyFriendsCanSeeMyCoverstories) {
        // Null is kept as null, so an unset setting stays different from false. Any other value is
        // normalised through Boolean.TRUE.equals.
        outerFragment.getUserSettings().sharing.onlyFriendsCanSeeMyCoverstories = onlyFriendsCanSeeMyCoverstories == null ? null : Boolean.TRUE.equals(onlyFriendsCanSeeMyCoverstories);
    }
}
