/*
 * Checkbox for the FPS overlay: the checked state is read from isFpsOverlayEnabled on every read
 * and each toggle writes setShowFps, so the item keeps no state.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.prefs.BuildPrefs;

class FpsWindowSetting extends CheckBoxItem {
    final DebugSettingsGroup group;

    FpsWindowSetting(DebugSettingsGroup group) {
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
		// A null value is stored as false.
		BuildPrefs.setShowFps(Boolean.TRUE.equals(value));
	}

	protected Boolean loadValue() {
        return BuildPrefs.isFpsOverlayEnabled();
	}

	@Override
	public int getTitleResId() {
		return R.string.debug_enable_fps_window;
	}
}
