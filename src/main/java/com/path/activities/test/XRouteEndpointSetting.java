/*
 * Endpoint choice keyed on the API_CONFIG source rather than a fixed host: checking it stores a
 * host-less placeholder with that source as the current config, and no default config is set
 * because the secondary config is null.
 */
package com.path.activities.test;

import com.path.R;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;

class XRouteEndpointSetting extends EndpointSetting {
    final EndpointGroup group;
    XRouteEndpointSetting(EndpointGroup group) {
        super(group);
        this.group = group;
    }

    @Override
    protected Object getValue() {
        return isSelected();
    }

    /**
     * Has a null host and port -1; only its source counts toward selection.
     */
    private HostConfig apiConfig = HostConfig.create(null, -1, true, HostConfig.Source.API_CONFIG);

    @Override
    protected HostConfig getPrimaryConfig() {
        return apiConfig;
    }

    @Override
    protected HostConfig getSecondaryConfig() {
        return null;
    }

    @Override
    protected Boolean isSelected() {
        // Compares only the stored source, not the whole config as the base class does.
        return BuildPrefs.getHostConfigSource() == HostConfig.Source.API_CONFIG;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_x_route;
    }
}
