/*
 * Endpoint checkbox for staging: checking it stores HostConfig.API_STAGING as the current host and
 * HostConfig.STAGING_MSG as the default config, with selection and refresh logic inherited from
 * EndpointSetting.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

class StagingEndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    StagingEndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected HostConfig getPrimaryConfig() {
        return HostConfig.API_STAGING;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return HostConfig.STAGING_MSG;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_staging;
    }
}
