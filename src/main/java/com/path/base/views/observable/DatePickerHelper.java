/*
 * Wraps a spinner-style DatePicker in an AlertDialog and converts between TheDate, whose month
 * runs 1 to 12, and the picker's zero-based month. The picker opens on the initial date's month
 * and day, but in the year twenty years before now. Its selectable range runs from 150 years
 * before now to 13 years before now.
 */
package com.path.base.views.observable;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import com.path.R;
import com.path.base.dialog.DialogHelper;

import java.util.Calendar;

class DatePickerHelper {
    public DatePickerHelper(Context context, DateObserver.TheDate initialDate) {
        this.initialDate = initialDate;
        setupPicker(context);
        dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .create();
    }

    /**
     * On Lollipop and later the picker is themed with a style resource; older versions get the
     * default style.
     */
    private void setupPicker(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            picker = new DatePicker(context, null, 0, R.style.path_date_picker);
        } else {
            picker = new DatePicker(context, null);
        }
        picker.setCalendarViewShown(false);
        picker.setSpinnersShown(true);

        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.add(Calendar.YEAR, -20);
        // The year comes from the calendar, not from initialDate; the month is shifted down by
        // one, so month 3 becomes picker month 2.
        picker.init(calendar.get(Calendar.YEAR), initialDate.month - 1, initialDate.day, null);

        // Moves from minus 20 to minus 150 years, giving the earliest allowed date.
        calendar.add(Calendar.YEAR, -130);
        picker.setMinDate(calendar.getTimeInMillis());

        // Adding 137 to minus 150 gives minus 13 years, the latest allowed date.
        calendar.add(Calendar.YEAR, 137);
        picker.setMaxDate(calendar.getTimeInMillis());
    }

    public void updateDate(DateObserver.TheDate date) {
        if (date != null) {
            // A STATIC_YEAR date keeps the picker's current year; months are shifted to zero-based
            // as in init.
            picker.updateDate((date.year == DateObserver.TheDate.STATIC_YEAR) ? picker.getYear() : date.year, date.month - 1, date.day);
        }

        // The dialog is shown even for a null date, with the picker left as it was.
        DialogHelper.showSafely(dialog);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public DateObserver.TheDate getDate() {
        // Adds 1 back to the picker's zero-based month.
        return new DateObserver.TheDate(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }

    private final DateObserver.TheDate initialDate;

    private AlertDialog dialog;
    private DatePicker picker;
}
