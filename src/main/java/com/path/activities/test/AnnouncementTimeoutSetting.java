/*
 * Checkbox bound to the BuildPrefs flag for the announcement debug timeout: every read goes
 * straight to the preference and every toggle writes it back, so the item keeps no state of its
 * own.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.prefs.BuildPrefs;

class AnnouncementTimeoutSetting extends CheckBoxItem {
    final AnnouncementSettingsGroup group;

    AnnouncementTimeoutSetting(AnnouncementSettingsGroup group) {
        this.group = group;
    }

    @Override
    protected void onValueChanged(Object value) {
        saveValue((Boolean)value);
    }

    @Override
	protected Object getValue() {
		return loadValue();
	}
	
	protected void saveValue(Boolean value) {
		// A null value is saved as false, since only Boolean.TRUE passes this check.
		BuildPrefs.setUseAnnouncementDebugTimeout(Boolean.TRUE.equals(value));
	}

	protected Boolean loadValue() {
        return BuildPrefs.isUseAnnouncementDebugTimeout();
	}

	@Override
	public int getTitleResId() {
		return R.string.debug_announcement_timeout;
	}
}
