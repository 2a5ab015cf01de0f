/*
 * Writes a chosen birthday into the app settings in a background call, applies them, and deletes
 * the birthday collection activities from ActivityModel. On success, if the fragment is still
 * added, it marks the birthday as set, shows a confirmation toast and reports an analytics event.
 * Failures are ignored.
 */
package com.path.activities;

import android.support.v4.app.Fragment;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.base.controllers.SettingsController;
import com.path.base.task.UserFragmentTask;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.observable.DateObserver;
import com.path.model.ActivityModel;
import com.path.server.path.response2.SettingsResponse;

final class BirthdaySaveTask extends UserFragmentTask {
    final ActivityFragment fragment;
    private final DateObserver.TheDate birthday;

    /**
     * The task is tied to parentFragment's lifecycle, while fragment is the one whose state it
     * updates. BirthdayObserver passes the same fragment for both.
     */
    public BirthdaySaveTask(ActivityFragment fragment, Fragment parentFragment, DateObserver.TheDate birthday) {
        super(parentFragment);
        this.fragment = fragment;
        this.birthday = birthday;
    }

    @Override
    protected void onSuccess(Object result) {
        if (!fragment.isAdded()) {
            return;
        }

        fragment.updateBirthdayState(true);
        ToastHelper.showResource(R.string.birthday_set_message);
        AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.BirthdayInput, "source", "activity");
    }

    @Override
    protected void onFailure(Throwable error) {
    }

    @Override
    public Object call() {
        // Skips the write if the fragment was detached before the background call ran. The call
        // returns null either way.
        if (!fragment.isAdded()) {
            return null;
        }

        SettingsController settingsController = SettingsController.getInstance();
        SettingsResponse.Settings appSettings = settingsController.loadSettings(true);
        // Year, month and day are copied exactly as they are held in TheDate, with no conversion.
        appSettings.birthYear = birthday.year;
        appSettings.birthMonth = birthday.month;
        appSettings.birthDate = birthday.day;
        settingsController.applyAppSettings(appSettings);
        ActivityModel.getInstance().deleteBirthdayCollectionActivities();

        return null;
    }
}
