/*
 * Formats timestamps as short labels relative to the current day, through a lazily created
 * singleton that builds its date formats and yesterday label from the application context. Calls
 * lock on the format objects because DateFormat instances are not thread-safe.
 */
package com.path.base.views.helpers;

import android.content.Context;

import com.path.R;
import com.path.base.App;
import com.path.base.util.TimeUtil;

import java.text.DateFormat;
import java.util.Calendar;

public class RelativeDateFormatter {
    private static RelativeDateFormatter instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    synchronized public static RelativeDateFormatter getInstance() {
        if (instance == null) {
            instance = new RelativeDateFormatter();
        }
        return instance;
    }

    final DateFormat timeFormat;
    private final DateFormat weekFormat;
    private final DateFormat dateFormat;
    private final String yesterdayLabel;

    public String formatTime(long time) {
        synchronized (timeFormat) {
            return timeFormat.format(time);
        }
    }

    public String formatRelative(Calendar timestamp) {
        Calendar today = Calendar.getInstance();
        // The weekFormat lock also covers the use of dateFormat in this method.
        synchronized (weekFormat) {
            if (today.getTimeInMillis() < timestamp.getTimeInMillis()) {
                // in future
                return dateFormat.format(timestamp.getTime());
            }
            
            // Compares day of year only, so it is paired with sameYear below; a timestamp from
            // earlier today returns null.
            boolean sameDay = (today.get(Calendar.DAY_OF_YEAR) - timestamp.get(Calendar.DAY_OF_YEAR)) == 0;
            boolean sameYear = today.get(Calendar.YEAR) == timestamp.get(Calendar.YEAR);
            
            if (sameDay && sameYear) {
                return null;
            } else if (sameYear) {
                // Days back within the same year: 1 gives the yesterday label, 2 to 5 the weekday
                // name, and more the long date; day 100 against day 97 gives 3 and a weekday.
                // Across a year boundary this branch is skipped, so 31 December seen on 1 January
                // gets the full date.
                int dateDiff = today.get(Calendar.DAY_OF_YEAR) - timestamp.get(Calendar.DAY_OF_YEAR);
                if (dateDiff == 1) {
                    return yesterdayLabel;
                } else if (dateDiff <= 5) {
                    return TimeUtil.formatDayOfWeek(timestamp.getTime());
                } else {
                    return weekFormat.format(timestamp.getTime());
                }
            } else {
                return dateFormat.format(timestamp.getTime());
            }
        }
    }

    private RelativeDateFormatter() {
        Context context = App.getInstance();
        timeFormat = TimeUtil.getTimeFormat(context);
        weekFormat = TimeUtil.getLongDateFormat();
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        yesterdayLabel = context.getString(R.string.clock_yesterday);
    }
}
