package com.path.base.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.prefs.BuildPrefs;

/**
 * Turns logging of API responses on or off.
 */
class SecondLoggingSetting extends ObjectSetting {
    final DebugActivity.LoggingSection section;

    SecondLoggingSetting(DebugActivity.LoggingSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return BuildPrefs.isResponseLoggingEnabled();
    }

    @Override
    protected void setValue(Object value) {
        BuildPrefs.setEnableResponseLogging(Boolean.TRUE.equals(value));
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_enable_response_logging;
    }
}
