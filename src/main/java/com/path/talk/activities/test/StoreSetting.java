package com.path.talk.activities.test;

import com.path.R;
import com.path.base.fragments.settings.items.ObjectSetting;
import com.path.base.prefs.BuildPrefs;

/**
 * Store QA mode of the build preferences.
 */
class StoreSetting extends ObjectSetting {
    final DebugActivity.StoreSettingsSection section;

    StoreSetting(DebugActivity.StoreSettingsSection section) {
        this.section = section;
    }

    @Override
    protected Object getValue() {
        return BuildPrefs.isStoreQa();
    }

    @Override
    protected void setValue(Object value) {
        BuildPrefs.setStoreQa(Boolean.TRUE.equals(value));
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_store_qa;
    }
}
