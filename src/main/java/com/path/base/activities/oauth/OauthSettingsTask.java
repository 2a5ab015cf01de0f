/*
 * Task that builds a new Settings object, lets the subclass fill it, and saves it through
 * PostSettingsJob.saveSettings in call. The settings are then returned as T. On success they go to
 * onSettingsSaved, which by default closes the OAuth activity through cancelAndFinish.
 */
package com.path.base.activities.oauth;

import com.path.R;
import com.path.base.jobs.user.PostSettingsJob;
import com.path.server.path.response2.SettingsResponse;

public abstract class OauthSettingsTask<T extends SettingsResponse.Settings> extends OauthResultTask<T> {
    final BaseOauthActivity activity;

    public OauthSettingsTask(BaseOauthActivity activity) {
        super(activity, R.string.progress_dialog_sharing_tokens_to_path);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(T result) {
        deliverSettings(result);
    }

    @Override
    public T call() {
        return dispatchStart();
    }

    public T dispatchStart() {
        SettingsResponse.Settings settings = new SettingsResponse.Settings();
        fillSettings(settings);
        PostSettingsJob.saveSettings(settings);
        return (T) settings;
    }

    /**
     * Final, so subclasses change what happens after saving by overriding onSettingsSaved.
     */
    protected final void deliverSettings(T settings) {
        onSettingsSaved(settings);
    }

    protected void onSettingsSaved(T settings) {
        activity.cancelAndFinish();
    }

    protected abstract void fillSettings(SettingsResponse.Settings settings);
}
