/*
 * Endpoint checkbox for the second staging setup: checking it stores HostConfig.API_STAGING2 as
 * the current host and HostConfig.STAGING2_MSG as the default config, using EndpointSetting's
 * toggle rules.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

class Staging2EndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    Staging2EndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected HostConfig getPrimaryConfig() {
        return HostConfig.API_STAGING2;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return HostConfig.STAGING2_MSG;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_staging2;
    }
}
