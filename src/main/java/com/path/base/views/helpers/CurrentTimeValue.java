/*
 * Keeps one shared clock value for the current minute. Each getInstance call refreshes it, and the
 * minutes of day and the formatted time label are recomputed only when the minute has changed.
 */
package com.path.base.views.helpers;

import com.path.base.util.TimeUtil;

import java.util.Date;

public class CurrentTimeValue extends Clock.Value {
    private static CurrentTimeValue instance;
    public static synchronized CurrentTimeValue getInstance() {
        if(instance == null) {
            instance = new CurrentTimeValue();
        }
        instance.refresh();
        return instance;
    }

    private void refresh() {

        Date date = TimeUtil.getCurrentMinute();
        long millis = date.getTime();
        // When the minute is the same as before, nothing is recomputed, so the label is formatted
        // at most once per minute.
        if (timeMillis != millis) {
            this.timeMillis = millis;
            this.minutesOfDay = Clock.toMinutesOfDay(this.timeMillis);
            this.timeLabel = RelativeDateFormatter.getInstance().timeFormat.format(date);
        }
    }

    private CurrentTimeValue() {
        super(TimeUtil.getCalendar(), null, false);
    }
}
