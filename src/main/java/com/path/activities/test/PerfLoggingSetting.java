/*
 * Checkbox for performance logging: its state comes from isPerfLoggingEnabled on each read, and a
 * toggle is passed to setEnablePerformanceAnalyzer.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.prefs.BuildPrefs;

class PerfLoggingSetting extends CheckBoxItem {
    final DebugSettingsGroup group;

    PerfLoggingSetting(DebugSettingsGroup group) {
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
		// Null is saved as false.
		BuildPrefs.setEnablePerformanceAnalyzer(Boolean.TRUE.equals(value));
	}

	protected Boolean loadValue() {
        return BuildPrefs.isPerfLoggingEnabled();
	}

	@Override
	public int getTitleResId() {
		return R.string.debug_logging_perf;
	}
}
