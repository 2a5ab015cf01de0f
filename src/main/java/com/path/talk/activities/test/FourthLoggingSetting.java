package com.path.talk.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.prefs.BuildPrefs;

/**
 * Turns the frames-per-second overlay window on or off.
 */
class FourthLoggingSetting extends ObjectSetting {
    final DebugActivity.LoggingSection section;

    FourthLoggingSetting(DebugActivity.LoggingSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return BuildPrefs.isFpsOverlayEnabled();
    }

    @Override
    protected void setValue(Object value) {
        BuildPrefs.setShowFps(Boolean.TRUE.equals(value));
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_enable_fps_window;
    }
}
