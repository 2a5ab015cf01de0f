/*
 * Endpoint checkbox for the alpha servers: checking it makes HostConfig.API_ALPHA the current host
 * and passes HostConfig.ALPHA_MSG to setDefaultHostConfig, while selection and group refresh come
 * from EndpointSetting.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

class AlphaEndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    AlphaEndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected HostConfig getPrimaryConfig() {
        return HostConfig.API_ALPHA;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return HostConfig.ALPHA_MSG;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_alpha;
    }
}
