package com.path.base.activities.test;

import android.content.Context;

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
    protected CharSequence getTitle(Context context) {
        return context.getString(R.string.debug_endpoint_qa);
    }
}
