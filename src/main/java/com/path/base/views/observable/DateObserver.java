/*
 * Binds a date value to a date-picker dialog. Subclasses supply the value through ValueObserver
 * and get onValueChanged when the user sets or clears a date. The constructor builds a
 * DatePickerHelper and gives its dialog a positive button, an optional neutral clear button and a
 * negative button, all routed to one DialogButtonListener. That listener reads the picker and
 * writes the value back. With the View constructor, tapping the view calls onBeforeDateSet and
 * then opens the dialog preloaded with the current value.
 */
package com.path.base.views.observable;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.path.R;

import java.io.Serializable;

public abstract class DateObserver extends ValueObserver<DateObserver.TheDate> {
    final DatePickerHelper dialogHelper;

    /**
     * The clear button is always added on this path.
     */
    public DateObserver(View view, TheDate theDate, int dialogTitleResourceId) {
        this(view.getContext(), theDate, dialogTitleResourceId, true);
        attachClickListener(view);
    }

    public DateObserver(Context context, TheDate theDate, int dialogTitleResourceId, boolean handlesClearDates) {
        DialogButtonListener dialogButtonListener = new DialogButtonListener(this);
        dialogHelper = new DatePickerHelper(context, theDate);
        dialogHelper.getDialog().setTitle(dialogTitleResourceId);
        dialogHelper.getDialog().setButton(DialogInterface.BUTTON_POSITIVE, context.getApplicationContext().getString(R.string.settings_me_birthday_set), dialogButtonListener);
        if (handlesClearDates) {
            dialogHelper.getDialog().setButton(DialogInterface.BUTTON_NEUTRAL, context.getApplicationContext().getString(R.string.settings_me_birthday_clear), dialogButtonListener);
        }
        dialogHelper.getDialog().setButton(DialogInterface.BUTTON_NEGATIVE, context.getApplicationContext().getString(R.string.dialog_cancel), dialogButtonListener);
    }

    private void attachClickListener(View view) {
        view.setOnClickListener(view1 -> DateObserver.this.onViewClicked(view1));
    }

    private void onViewClicked(View view) {
        onBeforeDateSet();
        showDialog();
    }

    public void showDialog() {
        // Loads the current value into the picker and shows the dialog; a null value keeps the
        // picker's previous date.
        dialogHelper.updateDate(getValue());
    }

    /**
     * Hook run just before the dialog opens from a view tap; it does nothing by default.
     */
    protected void onBeforeDateSet() {}

    public static class TheDate implements Serializable {
        /**
         * A year equal to this means the year is ignored: DatePickerHelper keeps the picker's own
         * year for such a date.
         */
        public final static int STATIC_YEAR = 1000;

        public final int year;
        public final int month;
        public final int day;

        public TheDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public boolean equals(Object lhs) {
            if (!(lhs instanceof TheDate)) return false;

            TheDate that = (TheDate)lhs;
            return this.year == that.year && this.month == that.month && this.day == that.day;
        }

        @Override
        public int hashCode() {
            // Equal dates give equal strings, so this agrees with equals. Distinct dates can still
            // collide: 2001-1-11 and 2001-11-1 both concatenate to 2001111.
            return ("" + year + month + day).hashCode();
        }

        @Override
        public String toString() {
            // Month and day are not zero-padded, for example 1990-3-7.
            return "" + year + "-" + month + "-" + day;
        }

    }

}
