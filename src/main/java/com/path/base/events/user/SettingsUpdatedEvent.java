/*
 * Wraps the Settings object from SettingsResponse, so subscribers receive the updated settings as
 * given.
 */
package com.path.base.events.user;

import com.path.server.path.response2.SettingsResponse.Settings;

public class SettingsUpdatedEvent {
    Settings settings;

    public SettingsUpdatedEvent(Settings settings) {
        this.settings = settings;
    }

    public Settings getSettings() {
        return settings;
    }
}
