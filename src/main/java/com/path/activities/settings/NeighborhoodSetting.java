/*
 * Checkbox for automatic neighborhood, stored in sharing.ambientDistanceMoments. The shown state
 * needs both the stored flag and device location to be on. setValue turns a null or non-Boolean
 * value into an unchecked box.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class NeighborhoodSetting extends CheckBoxItem {

    final MainSettingsFragment outerFragment;

    NeighborhoodSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_automatic_neighborhood;
    }

    @Override
    protected void onValueChanged(Object value) {
        setNeighborhoodEnabled((Boolean) value);
    }

    @Override
    protected Object getValue() {
        return getNeighborhoodEnabled();
    }

    @Override
    public void setValue(Object val) {
        // Any value that is not Boolean.TRUE, null included, reaches the checkbox as false.
        super.setValue(Boolean.TRUE.equals(val));
    }

    protected Boolean getNeighborhoodEnabled() {
        // Example: a stored true with device location off shows unchecked, and a stored null shows
        // unchecked.
        return Boolean.TRUE.equals(outerFragment.getUserSettings().sharing.ambientDistanceMoments) && App.getInstance().isLocationEnabled();
    }

    protected void setNeighborhoodEnabled(Boolean val) {
        // Stored exactly as given, null included; no normalising as in the getter.
        outerFragment.getUserSettings().sharing.ambientDistanceMoments = val;
    }

}
