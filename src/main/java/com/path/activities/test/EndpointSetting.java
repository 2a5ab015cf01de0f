/*
 * Base for checkboxes that each pick one predefined host. The box shows as checked when the stored
 * host config matches the primary config. Checking it stores the primary config as the current
 * host and any non-null secondary config as the default. Subclasses only supply the two configs
 * and a title.
 */
package com.path.activities.test;

import com.path.base.activities.test.DebugActivity;
import com.path.base.config.HostConfig;
import com.path.base.fragments.settings.bubble.CheckBoxItem;
import com.path.base.prefs.BuildPrefs;

abstract class EndpointSetting extends CheckBoxItem {
    final EndpointGroup group;
    EndpointSetting(EndpointGroup group) {
        this.group = group;
    }

    abstract protected HostConfig getPrimaryConfig();
    abstract protected HostConfig getSecondaryConfig();

    @Override
    protected void onValueChanged(Object value) {
        applyToggle((Boolean)value);
    }

    @Override
    protected Object getValue() {
        return isSelected();
    }

    protected final void applyToggle(Boolean value) {
        // Unchecking the selected item stores nothing, so the current host stays as it is; the
        // refresh below still runs.
        if (Boolean.TRUE.equals(isSelected()) && Boolean.FALSE.equals(value)) {
            //no-op
        } else if (Boolean.TRUE.equals(value)){
            // Set before the prefs change, to mark for DebugActivity that the endpoint was
            // switched.
            DebugActivity.endpointChanged = true;
            BuildPrefs.setHostConfig(getPrimaryConfig());
            HostConfig secondaryConfig = getSecondaryConfig();
            if (secondaryConfig != null) {
                BuildPrefs.setDefaultHostConfig(secondaryConfig);
            }
        }
        group.refreshAll();
    }
    protected Boolean isSelected() {
        HostConfig.Source currentSource = BuildPrefs.getHostConfigSource();
        HostConfig primaryConfig = getPrimaryConfig();
        // Both the source and full equality with the stored config must match; a null primary
        // config never counts as selected.
        return primaryConfig != null && primaryConfig.source == currentSource && primaryConfig.equals(BuildPrefs.getHostConfig());
    }
}
