package com.path.talk.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;


/**
 * Endpoint toggle for the alpha API host.
 */
class FifthEndpointToggle extends DebugActivity.EndpointSection.ConfigToggle {
    FifthEndpointToggle(DebugActivity.EndpointSection section) {
        section.super();
    }

    @Override
    protected HostConfig getConfig() {
        return HostConfig.API_ALPHA;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_alpha;
    }
}
