/*
 * Endpoint checkbox for production: checking it stores HostConfig.API_PROD as the current host and
 * HostConfig.MESSAGING_PROD as the default config, with selection and refresh inherited from
 * EndpointSetting.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

class ProductionEndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    ProductionEndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected HostConfig getPrimaryConfig() {
        return HostConfig.API_PROD;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return HostConfig.MESSAGING_PROD;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_production;
    }
}
