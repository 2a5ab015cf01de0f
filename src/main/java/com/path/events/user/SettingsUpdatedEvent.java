/*
 * Plain event carrying the Settings object nested in SettingsResponse, handed to listeners through
 * getSettings.
 */
package com.path.events.user;

import com.path.server.path.response2.SettingsResponse;

public class SettingsUpdatedEvent {
    SettingsResponse.Settings settings;

    public SettingsUpdatedEvent(SettingsResponse.Settings settings) {
        this.settings = settings;
    }

    public SettingsResponse.Settings getSettings() {
        return settings;
    }
}
