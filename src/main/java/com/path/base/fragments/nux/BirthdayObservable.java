/*
 * Connects a date observer to the signup session's birthday. Reads and writes go to
 * fragment.session.birthday. Values pushed to the view are turned into locale-formatted text in
 * fragment.birthdayPicker. A null date or the CLEAR_BIRTHDAY marker shows as empty text.
 */
package com.path.base.fragments.nux;

import android.content.Context;
import android.text.format.DateUtils;

import com.path.base.App;
import com.path.base.views.observable.DateObserver;
import com.path.server.path.response2.SettingsResponse;

import java.util.Calendar;
import java.util.GregorianCalendar;

class BirthdayObservable extends DateObserver {
    final NuxSignupFullNameCardFragment fragment;

    BirthdayObservable(NuxSignupFullNameCardFragment fragment, Context context, TheDate startingDate, int birthdayPickerError,
                       boolean dobClearButtonActive) {
        super(context, startingDate, birthdayPickerError, dobClearButtonActive);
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

    /**
     * The text starts empty and stays empty for null or CLEAR_BIRTHDAY, so clearing the date also
     * blanks the picker.
     */
    protected void showBirthday(final TheDate newBirthday) {
        String displayFormat = "";
        if (newBirthday != null && newBirthday != SettingsResponse.Settings.CLEAR_BIRTHDAY) {
            // TheDate months are treated as 1-based here, while Calendar months are 0-based: month
            // 3 becomes index 2, which is March.
            Calendar calendar = new GregorianCalendar(newBirthday.year, newBirthday.month -1, newBirthday.day);
            // year 1000 marks a birthday without a year
            boolean showMonthDateOnly = newBirthday.year == 1000;

            //properly format birth date. This is app's context
            displayFormat = DateUtils.formatDateTime(
                    App.getAppContext(),
                    calendar.getTimeInMillis(),
                    showMonthDateOnly ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR :
                            DateUtils.FORMAT_SHOW_DATE);
        }

        fragment.birthdayPicker.setText(displayFormat);
    }

    protected void saveBirthday(final TheDate newBirthday) {
        fragment.session.birthday = newBirthday;
        // The picker's error is removed only once a real date is chosen, so a null value keeps any
        // existing error.
        if (fragment.birthdayPicker.getError() != null && newBirthday != null) {
            fragment.birthdayPicker.setError(null);
        }
    }

    protected TheDate getBirthday() {
        return fragment.session.birthday;
    }
}
