/*
 * Checkbox for app logging: it reads the logging flag from BuildPrefs and, on a toggle, stores the
 * new flag and then reinitializes logging.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.App;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.prefs.BuildPrefs;

class LoggingSetting extends CheckBoxItem {
    final DebugSettingsGroup group;

    LoggingSetting(DebugSettingsGroup group) {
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
		BuildPrefs.setLoggingEnabled(Boolean.TRUE.equals(value));
        // Runs only after the flag is written, so anything initLogging reads from BuildPrefs
        // already holds the new value.
        App.getInstance().initLogging();
	}

	protected Boolean loadValue() {
        return BuildPrefs.isLoggingEnabled();
	}

	@Override
	public int getTitleResId() {
		return R.string.debug_enable_logging;
	}
}
