package com.path.base.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;

/**
 * Endpoint toggle for the custom host stored in the build preferences; without one it is never
 * selected.
 */
class SixthEndpointSetting extends DebugActivity.EndpointSection.EndpointToggleSetting {
    SixthEndpointSetting(DebugActivity.EndpointSection section) {
        section.super();
    }

    @Override
    protected HostConfig getConfig() {
        return BuildPrefs.getCustomHostConfig();
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_custom;
    }
}
