/*
 * Checkbox for response logging: it reads isResponseLoggingEnabled each time, and every toggle
 * writes the flag through setEnableResponseLogging.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.prefs.BuildPrefs;

class ResponseLoggingSetting extends CheckBoxItem {
    final DebugSettingsGroup group;

    ResponseLoggingSetting(DebugSettingsGroup group) {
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
		// Only Boolean.TRUE enables it; null is saved as false.
		BuildPrefs.setEnableResponseLogging(Boolean.TRUE.equals(value));
	}

	protected Boolean loadValue() {
        return BuildPrefs.isResponseLoggingEnabled();
	}

	@Override
	public int getTitleResId() {
		return R.string.debug_enable_response_logging;
	}
}
