package com.path.base.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

/**
 * Endpoint toggle for the QA API host.
 */
class FourthEndpointSetting extends DebugActivity.EndpointSection.EndpointToggleSetting {
    FourthEndpointSetting(DebugActivity.EndpointSection section) {
        section.super();
    }

    @Override
    protected HostConfig getConfig() {
        return HostConfig.API_QA;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_qa;
    }
}
