/*
 * Endpoint checkbox for the dev6 servers: checking it stores HostConfig.DEV006_API as the current
 * host and HostConfig.DEV006_MSG as the default config, with EndpointSetting handling selection
 * and refresh.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

class Dev6EndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    Dev6EndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected HostConfig getPrimaryConfig() {
        return HostConfig.DEV006_API;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return HostConfig.DEV006_MSG;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_dev6;
    }
}
