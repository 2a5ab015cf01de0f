package com.path.talk.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;


/**
 * Endpoint toggle for the second staging API host.
 */
class ThirdEndpointToggle extends DebugActivity.EndpointSection.ConfigToggle {
    ThirdEndpointToggle(DebugActivity.EndpointSection section) {
        section.super();
    }

    @Override
    protected HostConfig getConfig() {
        return HostConfig.API_STAGING2;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_staging2;
    }
}
