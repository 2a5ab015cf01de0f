package com.path.base.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.prefs.BuildPrefs;

/**
 * Uses the short debug timeout for announcements.
 */
class AnnouncementsSetting extends ObjectSetting {
    final DebugActivity.AnnouncementsSection section;

    AnnouncementsSetting(DebugActivity.AnnouncementsSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return BuildPrefs.isUseAnnouncementDebugTimeout();
    }

    @Override
    protected void setValue(Object value) {
        BuildPrefs.setUseAnnouncementDebugTimeout(Boolean.TRUE.equals(value));
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_announcement_timeout;
    }
}
