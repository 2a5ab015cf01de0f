package com.path.talk.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;


/**
 * Endpoint toggle for the staging API host.
 */
class SecondEndpointToggle extends DebugActivity.EndpointSection.ConfigToggle {
    SecondEndpointToggle(DebugActivity.EndpointSection section) {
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
