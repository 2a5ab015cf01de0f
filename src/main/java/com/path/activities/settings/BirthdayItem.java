/*
 * Birthday row backed by the fragment's user settings: it reads the stored date for display and
 * writes edits back, and a null date clears the stored birthday.
 */
package com.path.activities.settings;

import com.path.R;
import com.path.base.util.AnalyticsReporter;
import com.path.base.views.observable.DateObserver;

class BirthdayItem extends com.path.base.fragments.settings.bubble.BirthdayItem {
    final AccountSettingsFragment fragment;

    BirthdayItem(final AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected DateObserver.TheDate getValue() {
        return getBirthday();
    }

    protected DateObserver.TheDate getBirthday() {
        return fragment.getUserSettings().getBirthdayAsDate();
    }

    @Override
    protected void onValueChanged(DateObserver.TheDate value) {
        // A null date clears the stored birthday, and a date equal to the stored one is ignored,
        // so analytics records a birthday input only when the value really changes.
        if (value == null) {
            fragment.getUserSettings().clearBirthday();
        } else if (!value.equals(fragment.getUserSettings().getBirthdayAsDate())) {
            fragment.getUserSettings().setBirthdayFromDate(value);
            AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.BirthdayInput, "source", "settings");
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_me_birthday;
    }
}
