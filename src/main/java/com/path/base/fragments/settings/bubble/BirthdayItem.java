/*
 * Settings row that shows a birthday as formatted text, with an alert icon when the date is
 * cleared or has no year. A subclass supplies the value through getValue. setupListeners attaches
 * a BirthdayObserver that reads and writes the date through this item. createView must run before
 * setValue or setupListeners, since both use the views it finds.
 */
package com.path.base.fragments.settings.bubble;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.views.observable.DateObserver;
import com.path.server.path.response2.SettingsResponse;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

public abstract class BirthdayItem extends SettingItem<DateObserver.TheDate> {
    private View rootView;
    private TextView keyView;
    private TextView valueView;
    private ImageView birthdayAlertView;

    @Override
    protected abstract DateObserver.TheDate getValue();

    @Override
    public final void setValue(DateObserver.TheDate date) {
        String dateFormatted = "";
        // A null date and the CLEAR_BIRTHDAY marker both show an empty value; because that text is
        // empty, the alert icon is shown.
        if (date == null || date == SettingsResponse.Settings.CLEAR_BIRTHDAY) {
            dateFormatted = "";
            birthdayAlertView.setVisibility(StringUtils.isEmpty(dateFormatted) ? View.VISIBLE : View.GONE);
        } else {
            // GregorianCalendar months start at zero, so a stored month 3 becomes index 2, which
            // is March.
            Calendar cal = new GregorianCalendar(date.year, date.month - 1, date.day);
            // a year of 1000 marks a birthday stored without a year
            boolean noYear = date.year == 1000;
            dateFormatted = DateUtils.formatDateTime(
                    App.getAppContext(),
                    cal.getTimeInMillis(),
                    (noYear ? DateUtils.FORMAT_NO_YEAR : 0) | DateUtils.FORMAT_NO_YEAR << 1
            );
            // The alert stays visible for dates without a year too, not only when formatting
            // yields nothing.
            birthdayAlertView.setVisibility(StringUtils.isEmpty(dateFormatted) || noYear ? View.VISIBLE : View.GONE);
        }
        valueView.setText(dateFormatted);
    }

    @Override
    protected void notifyValue(DateObserver.TheDate date) {
        // Every change marks the item enabled before the date is passed on.
        setEnabled(true);
        super.notifyValue(date);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View v = rootView = inflater.inflate(R.layout.settings_bubble_item_text_static, container, false);
        keyView = (TextView) rootView.findViewById(R.id.settings_key_static);
        keyView.setText(inflater.getContext().getResources().getText(getTitleResId()));
        valueView = (TextView) v.findViewById(R.id.settings_value_static);
        birthdayAlertView = (ImageView) v.findViewById(R.id.birthday_alert);
        return v;
    }

    @Override
    public void setupListeners() {
        // The observer holds this item and the row view, and it is given a starting date built
        // from 1, 1, 1.
        new BirthdayObserver(this, rootView, new DateObserver.TheDate(1, 1, 1),
                R.string.settings_me_birthday);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
