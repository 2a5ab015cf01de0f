/*
 * Checkbox for attaching location metadata. It shows as on only when the stored user setting is
 * true and the device reports location enabled. Turning it on is blocked while device location is
 * off. Turning it off also clears the neighborhood setting and redraws the fragment's
 * share-location row.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.settings.bubble.CheckBoxItem;

class LocationMetadataSetting extends CheckBoxItem {

    final MainSettingsFragment outerFragment;

    LocationMetadataSetting(MainSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    protected Object getValue() {
        return getLocationMetadataEnabled();
    }

    @Override
    protected boolean shouldToggle(boolean valueBeforeSwitch) {
        // Only the off-to-on switch is checked; switching off always goes through.
        if (!valueBeforeSwitch) {
            if (App.getInstance().isLocationEnabled()) {
                return true;
            } else {
                // The prompt is shown and false is returned, so the box stays unchecked until the
                // user turns on device location.
                outerFragment.showLocationPrompt();
                return false;

            }
        }
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_location_metadata;
    }

    protected Boolean getLocationMetadataEnabled() {
        // A null stored value counts as off. Example: stored true with device location off shows
        // false.
        return Boolean.TRUE.equals(outerFragment.getUserSettings().getLocationEnabled()) && App.getInstance().isLocationEnabled();
    }

    @Override
    protected void onValueChanged(Object value) {
        Boolean val = (Boolean) value;
        outerFragment.getUserSettings().setLocationEnabled(val);
        if (!Boolean.TRUE.equals(val)) {
            // Turning location off also sets ambientDistanceMoments to false, the field
            // NeighborhoodSetting reads. A true value leaves that field alone.
            outerFragment.getUserSettings().sharing.ambientDistanceMoments = false;
        }
        // The refresh comes after the settings fields change, so shareLocationItem redraws from
        // the updated values.
        outerFragment.shareLocationItem.refresh();
    }
}
