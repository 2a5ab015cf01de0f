package com.path.base.activities.test;

import android.content.Context;

import com.path.R;
import com.path.base.config.HostConfig;

/**
 * Endpoint toggle for the alpha API host.
 */
class FifthEndpointSetting extends DebugActivity.EndpointSection.EndpointToggleSetting {
    FifthEndpointSetting(DebugActivity.EndpointSection section) {
        section.super();
    }

    @Override
    protected HostConfig getConfig() {
        return HostConfig.API_ALPHA;
    }

    @Override
    protected CharSequence getTitle(Context context) {
        return context.getString(R.string.debug_endpoint_alpha);
    }
}
