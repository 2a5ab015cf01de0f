package com.path.base.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.prefs.BuildPrefs;

/**
 * Turns the app's logging on or off.
 */
class FirstLoggingSetting extends ObjectSetting {
    final DebugActivity.LoggingSection section;

    FirstLoggingSetting(DebugActivity.LoggingSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return BuildPrefs.isLoggingEnabled();
    }

    @Override
    protected void setValue(Object value) {
        BuildPrefs.setLoggingEnabled(Boolean.TRUE.equals(value));
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_enable_logging;
    }
}
