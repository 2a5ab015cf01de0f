package com.path.base.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

/**
 * Endpoint toggle for the staging API host.
 */
class SecondEndpointSetting extends DebugActivity.EndpointSection.EndpointToggleSetting {
    SecondEndpointSetting(DebugActivity.EndpointSection section) {
        section.super();
    }

    @Override
    protected HostConfig getConfig() {
        return HostConfig.API_STAGING;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_staging;
    }
}
