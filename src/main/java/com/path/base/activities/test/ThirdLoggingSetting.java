package com.path.base.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.prefs.BuildPrefs;

/**
 * Turns the performance analyzer's logs on or off.
 */
class ThirdLoggingSetting extends ObjectSetting {
    final DebugActivity.LoggingSection section;

    ThirdLoggingSetting(DebugActivity.LoggingSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return BuildPrefs.isPerfLoggingEnabled();
    }

    @Override
    protected void setValue(Object value) {
        BuildPrefs.setEnablePerformanceAnalyzer(Boolean.TRUE.equals(value));
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_logging_perf;
    }
}
