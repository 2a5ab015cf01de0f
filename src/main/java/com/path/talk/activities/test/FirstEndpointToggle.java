package com.path.talk.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;


/**
 * Endpoint toggle for the production API host.
 */
class FirstEndpointToggle extends DebugActivity.EndpointSection.ConfigToggle {
    FirstEndpointToggle(DebugActivity.EndpointSection section) {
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
