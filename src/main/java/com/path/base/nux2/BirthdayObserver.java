/*
 * Keeps the birthday picker and the shared NuxSession birthday in step. The DateObserver base
 * reads the stored date through getValue, renders it through setValue and reports a user's pick
 * through onValueChanged. Those calls go to getBirthday, showBirthday and saveBirthday, which read
 * or write NuxSession.getInstance().birthday and update the fragment's birthdayPicker text and
 * error.
 */
package com.path.base.nux2;

import android.content.Context;
import android.text.format.DateUtils;

import com.path.base.App;
import com.path.base.activities.support.NuxSession;
import com.path.base.views.observable.DateObserver;
import com.path.server.path.response2.SettingsResponse;

import java.util.Calendar;
import java.util.GregorianCalendar;

class BirthdayObserver extends DateObserver {
    final Nux2FullnameFragment fragment;

    BirthdayObserver(Nux2FullnameFragment fragment, Context context, DateObserver.TheDate clearSignal, int selectionMode, boolean selectableClear) {
        super(context, clearSignal, selectionMode, selectableClear);
        this.fragment = fragment;
    }

    @Override
    protected void onValueChanged(TheDate value) {
        saveBirthday(value);
    }

    @Override
    protected TheDate getValue() {
        return getBirthday();
    }

    @Override
    protected void setValue(TheDate value) {
        showBirthday(value);
    }

    protected void showBirthday(TheDate birthday) {
        String showDate;
        // A null date, or the clear-signal constant (compared by identity), leaves the field
        // empty.
        if (birthday == null || birthday == SettingsResponse.Settings.CLEAR_BIRTHDAY) {
            showDate = "";
        } else {
            // TheDate months start at one and Calendar months at zero, so March (3) becomes 2.
            Calendar cal = new GregorianCalendar(birthday.year, birthday.month - 1, birthday.day);
            // A year of 1000 is shown without a year, so 1000-07-04 displays only the month and
            // day.
            boolean skipYear = birthday.year == 1000;
            showDate = DateUtils.formatDateTime(App.getAppContext(), cal.getTimeInMillis(),
                    skipYear ? DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE : DateUtils.FORMAT_SHOW_DATE);
        }
        fragment.birthdayPicker.setText(showDate);
    }

    protected void saveBirthday(TheDate birthday) {
        NuxSession.getInstance().birthday = birthday;
        // A non-null pick clears a validation error. Picking null leaves any error in place.
        if (fragment.birthdayPicker.getError() != null && birthday != null) {
            fragment.birthdayPicker.setError(null);
        }
    }

    protected TheDate getBirthday() {
        return NuxSession.getInstance().birthday;
    }

}
