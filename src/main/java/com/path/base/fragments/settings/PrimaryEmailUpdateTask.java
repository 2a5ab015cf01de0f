/*
 * Settings update that changes only the primary email. The base task sends it and, once the server
 * call returns, copies it into the fragment's settings.
 */
package com.path.base.fragments.settings;

import com.path.server.path.response2.SettingsResponse;

class PrimaryEmailUpdateTask extends SettingsUpdateTask {
    private final String email;
    final BaseSettingsFragment settingsFragment;

    public PrimaryEmailUpdateTask(BaseSettingsFragment fragment, String email) {
        super(fragment);
        settingsFragment = fragment;
        this.email = email;
    }

    /**
     * Nothing extra happens on success; the fragment is told through the base class's onFinished.
     */
    @Override
    protected void onSuccess(Void _void) { }

    @Override
    protected void applyTo(SettingsResponse.Settings settings) {
        settings.user_primary_email = email;
    }

}
