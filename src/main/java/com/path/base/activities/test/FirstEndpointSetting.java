package com.path.base.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

/**
 * Endpoint toggle for the production API host.
 */
class FirstEndpointSetting extends DebugActivity.EndpointSection.EndpointToggleSetting {
    FirstEndpointSetting(DebugActivity.EndpointSection section) {
        section.super();
    }

    @Override
    protected HostConfig getConfig() {
        return HostConfig.API_PROD;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_production;
    }
}
