/*
 * Settings row that shows a birthday as month and day. createView inflates a static text row and
 * keeps its views, then bindListeners attaches a DateObserver to that row. Values from the base
 * class arrive through onValueChanged and are shown by showDate; user edits pass through
 * applyValue to applyDate, which marks the row dirty before handing the date to the base class.
 * The observer reads its current date from the row's default value.
 */
package com.path.base.fragments.settings.widgets;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.base.App;
import com.path.base.R;
import com.path.base.views.observable.DateObserver;
import com.path.server.path.response2.BaseSettingsResponse;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class SettingsBirthday extends SettingsSectionItemObserver {
    /**
     * These views are assigned in createView, so showDate and bindListeners need it to have run.
     */
    private View bubbleView;
    private TextView valueView;
    private TextView keyView;

    @Override
    public void onValueChanged(Object value) {
        showDate((DateObserver.TheDate) value);
    }

    @Override
    protected void applyValue(Object value) {
        applyDate((DateObserver.TheDate) value);
    }

    public final void showDate(DateObserver.TheDate theDate) {
        String show = "";
        if (theDate != null) {
            // Null and the CLEAR_BIRTHDAY sentinel, compared by reference, both leave the text
            // empty.
            if(theDate != BaseSettingsResponse.BaseSettings.CLEAR_BIRTHDAY) {
                // The fixed year only builds a timestamp and is hidden by FORMAT_NO_YEAR; Calendar
                // months are 0-based, so month 3 day 14 becomes March 14, and because 1996 is a
                // leap year a 29 February birthday stays valid.
                Calendar calendar = new GregorianCalendar(1996, theDate.month-1, theDate.day);
                show = DateUtils.formatDateTime(App.getContext(), calendar.getTimeInMillis(), (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
            }
        }
        valueView.setText(show);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        bubbleView = inflater.inflate(R.layout.settings_bubble_item_text_static, parent, false);
        keyView = (TextView)bubbleView.findViewById(R.id.settings_key_static);
        keyView.setText(inflater.getContext().getResources().getText(getTitleResId()));
        valueView = (TextView)bubbleView.findViewById(R.id.settings_value_static);
        return bubbleView;
    }

    protected void applyDate(DateObserver.TheDate date) {
        // The dirty flag is set before the base class receives the value.
        setDirty(true);
        super.applyValue(date);
    }

    @Override
    public void bindListeners() {
        // Must run after createView, because bubbleView is assigned there. User changes go through
        // applyDate and so mark the row dirty; the observer's notifyValue only calls an empty hook.
        new DateObserver(bubbleView, new DateObserver.TheDate(1, 1, 1), R.string.settings_me_birthday) {
            @Override
            protected DateObserver.TheDate getValue() {
                return getDateValue();
            }

            @Override
            protected void setValue(DateObserver.TheDate value) {
                showDate(value);
            }

            @Override
            protected void notifyValue(DateObserver.TheDate value) {
                onDateApplied(value);
            }

            @Override
            protected void onValueChanged(DateObserver.TheDate value) {
                applyDateToOwner(value);
            }

            protected void showDate(DateObserver.TheDate date) {
                // The qualified call is required: an unqualified showDate here would call this
                // inner method again and recurse forever. The same holds for applyDateToOwner
                // below.
                SettingsBirthday.this.showDate(date);
            }

            protected void applyDateToOwner(DateObserver.TheDate date) {
                SettingsBirthday.this.applyDate(date);
            }

            protected void onDateApplied(DateObserver.TheDate date) {
            }

            protected DateObserver.TheDate getDateValue() {
                // Cast assumes the default value held by the row is a TheDate or null.
                return ((DateObserver.TheDate) SettingsBirthday.this.getDefaultValue());
            }
        };
    }

    @Override
    public boolean needsDivider() {
        return true;
    }
}
