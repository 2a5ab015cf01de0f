/*
 * Endpoint checkbox for QA: checking it stores HostConfig.API_QA as the current host and
 * HostConfig.QA_MSG as the default config, with the toggle rules in EndpointSetting.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;

class QaEndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    QaEndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected HostConfig getPrimaryConfig() {
        return HostConfig.API_QA;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return HostConfig.QA_MSG;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_qa;
    }
}
