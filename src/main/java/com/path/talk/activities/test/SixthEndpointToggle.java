package com.path.talk.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;

/**
 * Endpoint toggle for the custom host stored in the build preferences.
 */
class SixthEndpointToggle extends DebugActivity.EndpointSection.ConfigToggle {
    SixthEndpointToggle(DebugActivity.EndpointSection section) {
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
