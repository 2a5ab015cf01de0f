/*
 * Endpoint checkbox for the dev4 servers: checking it stores HostConfig.DEV004_API as the current
 * host and HostConfig.DEV004_MSG as the default config, with the shared toggle logic in
 * EndpointSetting.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

class Dev4EndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    Dev4EndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected HostConfig getPrimaryConfig() {
        return HostConfig.DEV004_API;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return HostConfig.DEV004_MSG;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_dev4;
    }
}
