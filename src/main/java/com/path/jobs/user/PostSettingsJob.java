/*
 * Uploads settings to the server while a session-wide uploading flag is raised. onAdded raises the
 * flag. A completed onRun lowers it and posts PostedSettingsEvent(true), and onCancel lowers it
 * and posts PostedSettingsEvent(false). The job is persisted and re-run after every throwable, so
 * the flag stays raised across retries.
 */
package com.path.jobs.user;

import com.path.base.UserSession;
import com.path.controllers.SettingsController;
import com.path.events.user.PostedSettingsEvent;
import com.path.jobs.BaseJob;
import com.path.server.path.response2.SettingsResponse;

public class PostSettingsJob extends BaseJob {

    SettingsResponse.Settings settings;

    public PostSettingsJob(SettingsResponse.Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onAdded() {
        UserSession.getInstance().setSettingsUploading(true);
    }

    @Override
    public void onRun() {
        SettingsResponse response = (SettingsResponse) webServiceClient.updateSettings(settings);
        // Settings are applied only when the response carries them; the success event is posted
        // either way.
        if (response.getSettings() != null) {
            SettingsController.getInstance().applySettings(response.getSettings());
        }
        // Lowered only after the settings are applied, so a throw in applySettings leaves the flag
        // raised for the re-run.
        UserSession.getInstance().setSettingsUploading(false);
        eventBus.post(new PostedSettingsEvent(true));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable error) {
        return true;
    }

    @Override
    public boolean shouldPersist() {
        return true;
    }

    @Override
    protected void onCancel() {
        UserSession.getInstance().setSettingsUploading(false);
        eventBus.post(new PostedSettingsEvent(false));
    }
}
