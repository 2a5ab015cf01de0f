/*
 * Checkbox with a text field for a host the user types in: each text edit is parsed into a CUSTOM
 * HostConfig and saved as both the custom config and the current host config, and checking the box
 * reapplies the cached config. The box shows as checked only while the stored host config source
 * is CUSTOM, and every toggle ends with a refresh of all endpoint items.
 */
package com.path.activities.test;

import android.widget.EditText;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.config.HostConfig;
import com.path.base.fragments.settings.bubble.CheckBoxEditTextItem;
import com.path.base.prefs.BuildPrefs;

import org.apache.commons.lang3.StringUtils;

class CustomEndpointSetting extends CheckBoxEditTextItem {
    final EndpointGroup group;
    CustomEndpointSetting(EndpointGroup group) {
        super();
        this.group = group;
    }

    /**
     * Cache of the last loaded or built config; it is filled when the text field is created,
     * replaced on every edit, and built lazily by getConfig.
     */
    HostConfig customConfig = null;

    @Override
    protected Boolean getValue() {
        return isCustomSelected();
    }

    @Override
    protected void onTextChanged(String text) {
        customConfig = buildConfig();
        BuildPrefs.setCustomHostConfig(customConfig);
        // Also making it the current host config means each edit takes effect right away.
        BuildPrefs.setHostConfig(customConfig);
    }

    @Override
    protected void onValueChanged(Boolean value) {
        // Unchecking while custom is selected does nothing, unchecking otherwise saves nothing
        // too, and only a check writes the config.
        if (Boolean.TRUE.equals(isCustomSelected()) && Boolean.FALSE.equals(value)) {
            //no-op
        } else if (Boolean.TRUE.equals(value)){
            HostConfig config = getConfig();
            BuildPrefs.setCustomHostConfig(config);
            BuildPrefs.setHostConfig(config);
        }
        // Runs after every toggle, so every item in the endpoint group, this one included, is
        // refreshed.
        group.refreshAll();
    }

    @Override
    public void onEditTextCreated(EditText editText) {
        customConfig = BuildPrefs.getCustomHostConfig();
        // Only a stored config that is non-null and valid prefills the field, using its toString
        // form.
        if (customConfig != null && customConfig.isValid()) {
            setText(customConfig.toString());
        }
    }

    protected HostConfig getConfig() {
        if (customConfig == null) {
            customConfig = buildConfig();
        }
        return customConfig;
    }

    private HostConfig buildConfig() {
        String text = getTextValue();
        if (StringUtils.isBlank(text)) {
            // Blank text gives a CUSTOM config with a null host and port -1.
            return HostConfig.create(null, -1, true, HostConfig.Source.CUSTOM);
        } else {
            try {
                return HostConfig.parse(text, HostConfig.Source.CUSTOM);
            } catch (Throwable t) {
                // On a parse failure the exception message is shown in a toast, and the same
                // host-less CUSTOM config as for blank text is returned.
                ToastHelper.showText("unable to prase custom URI. fall back URI will run " + t.getMessage());
                return HostConfig.create(null, -1, true, HostConfig.Source.CUSTOM);
            }
        }
    }

    protected Boolean isCustomSelected() {
        return BuildPrefs.getHostConfigSource() == HostConfig.Source.CUSTOM;
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_endpoint_custom;
    }
}
