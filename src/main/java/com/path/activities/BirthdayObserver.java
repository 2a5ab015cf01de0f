/*
 * Binds a date picker to the user's saved birthday. getValue reads the birthday from locally
 * loaded settings. setValue starts a BirthdaySaveTask on the fragment, first cancelling any save
 * still running, so only the latest date is written. onValueChanged forwards to an empty hook.
 */
package com.path.activities;

import android.content.Context;

import com.path.base.controllers.SettingsController;
import com.path.base.views.observable.DateObserver;
import com.path.server.path.response2.SettingsResponse;

class BirthdayObserver extends DateObserver {
    final ActivityFragment fragment;

    BirthdayObserver(ActivityFragment activityFragment, Context context, DateObserver.TheDate date, int minYear, boolean showMaxDate) {
        super(context, date, minYear, showMaxDate);
        this.fragment = activityFragment;
    }

    @Override
    protected void setValue(DateObserver.TheDate object) {
        onBirthdayChanged(object);
    }

    @Override
    protected DateObserver.TheDate getValue() {
        return currentBirthday();
    }

    @Override
    protected void onValueChanged(DateObserver.TheDate theDate) {
        onBirthdayLoaded(theDate);
    }

    protected void onBirthdayChanged(DateObserver.TheDate newValue) {
        // Ignores picks made while the fragment is detached, and null dates.
        if (!fragment.isAdded() || newValue == null) {
            return;
        }

        // Cancelling first stops two saves from running at once. The new task is stored on the
        // fragment so that the next change can cancel it.
        if (fragment.birthdayTask != null) {
            fragment.birthdayTask.cancel();
        }
        fragment.birthdayTask = new BirthdaySaveTask(fragment, fragment, newValue);
        fragment.birthdayTask.execute();
    }

    protected DateObserver.TheDate currentBirthday() {
        SettingsController settingsController = SettingsController.getInstance();
        SettingsResponse.Settings appSettings = settingsController.loadSettings(false);
        return appSettings.getBirthdayAsDate();
    }

    /**
     * Empty hook; a subclass can override it to react to value changes.
     */
    protected void onBirthdayLoaded(DateObserver.TheDate theDate) {

    }
}
