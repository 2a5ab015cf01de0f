/*
 * Date and time helpers covering several jobs. They keep a per-minute clock snapshot that is
 * refreshed lazily, parse server timestamps, and build localized "time ago" and general-age texts
 * from string-array resources. They also build month/day patterns in the device's date order and
 * convert between milliseconds and nanoseconds. Each shared SimpleDateFormat is used only inside a
 * synchronized block on that formatter, since the class keeps mutable state. The shared Calendar
 * and currentMinute are updated in place whenever a minute boundary passes. The age texts read
 * fixed positions of the resource arrays, so those arrays must keep that order and length.
 */
package com.path.base.util;

import android.content.Context;

import com.path.R;
import com.path.base.App;
import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.common.util.guava.Strings;
import com.path.server.path.model2.Location;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Year, month, day: the order buildDateFormat falls back to when neither the platform nor the
     * locale pattern gives one.
     */
    public final static char[] DEFAULT_DATE_ORDER = new char[] {'y', 'M', 'd'};

    /**
     * Date and time of day in the default locale's medium date and short time style.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    /**
     * Read from resources on first use in formatElapsedWithFormat and then reused on every later
     * call.
     */
    private static String[] ageAgoStrings;
    private static String[] ageAgoLocationStrings;
    private static final DateFormat dayOfWeekFormat = new DateFormatter("EEEE");
    /**
     * Local-time pattern with no colons, down to milliseconds.
     */
    private static final DateFormat fileNameFormat = new DateFormatter("yyyy-MM-dd HHmmssSSS").withTimeZone(TimeZone.getDefault());
    /**
     * This format and the next are the two parse formats parseTimestamp tries in order; both read
     * input as UTC.
     */
    private static final DateFormat isoUtcFormat = new DateFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'").withTimeZone(TimeZone.getTimeZone("UTC"));
    private static final DateFormat sqlUtcFormat = new DateFormatter("yyyy-MM-dd HH:mm:ss").withTimeZone(TimeZone.getTimeZone("UTC"));
    private static final DateFormat isoOffsetFormat = new DateFormatter("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Deadline on the System.nanoTime scale at which currentMinute is next recomputed.
     */
    private static long nextRefreshNanos;
    private static Date currentMinute;
    /**
     * Shared calendar that updateCurrentMinute leaves at the start of the current minute;
     * getCalendar returns this same instance.
     */
    private static final Calendar calendar = Calendar.getInstance();
    static {
        // Sets currentMinute and the first deadline before any method can read them.
        updateCurrentMinute();
    }

    private static void refreshIfExpired() {
        // you can do this since nanoTime is relative to an arbitrary origin time
        if (System.nanoTime() >= nextRefreshNanos) {
            updateCurrentMinute();
        }
    }

    /**
     * Example: at 10:15:42.300 currentMinute becomes 10:15:00.000. Adding a minute gives
     * 10:16:00.000, which is 17,700 ms later, so the deadline is now plus 17,700,000,000 ns.
     * Subtracting the minute afterwards leaves the calendar on the current minute.
     */
    private static void updateCurrentMinute() {
        long timeMillis = System.currentTimeMillis();

        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentMinute = calendar.getTime();

        // our calendar in in absolute time, but we have to map this to System.nanoTime somehow.
        // we do this by figuring out how long until OUR NEXT absolute time,
        //  converting that diff into nanos,
        //  and then saying that the NEXT REFRESH TIME.
        calendar.add(Calendar.MINUTE, 1);
        nextRefreshNanos = System.nanoTime() + millisToNanos(calendar.getTimeInMillis() - timeMillis);
        calendar.add(Calendar.MINUTE, -1);
    }

    /**
     * A calendar instance, which may change over time. You must not
     * hold on to references of this calendar or it's time value, or
     * you will have a stale instance!
     *  Or, use getCurrentMinute()
     */
    public static Calendar getCalendar() {
        // The caller receives the shared instance, so changing its fields changes what later
        // callers see until the next minute refresh resets it.
        refreshIfExpired();
        return calendar;
    }

    /**
     * The current date truncated to the minute. <br />
     * <strong>
     *     The result date of this method
     *     must not be modified or cached.
     * </strong>
     */
    public static Date getCurrentMinute() {
        refreshIfExpired();
        return currentMinute;
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Integer division truncates toward zero, so 1,999,999 ns gives 1 ms.
     */
    public static long nanosToMillis(long nanos) {
        return nanos / 1000000;
    }

    /**
     * Tries the UTC ISO form with a literal Z first, then the UTC SQL form. If both fail, it
     * returns the current time instead of throwing, so a bad input yields "now".
     */
    public static Date parseTimestamp(String timestamp) {
        try {
            synchronized(TimeUtil.isoUtcFormat) {
                return TimeUtil.isoUtcFormat.parse(timestamp);
            }
        } catch (ParseException e) {
            try {
                synchronized(TimeUtil.sqlUtcFormat) {
                    return TimeUtil.sqlUtcFormat.parse(timestamp);
                }
            } catch (ParseException e1) {
                return new Date();
            }
        }
    }

    /**
     * Uses no location and the cached default array (resId -1).
     */
    public static DatedText formatAgeDefault(Context context, Date from, Date to) {
        return formatAgeWithResArray(context, from, to, null, -1);
    }

    public static DatedText formatAgeAt(Context context, Date from, Date to, Location place) {
        return formatAgeWithResArray(context, from, to, place, -1);
    }

    public static DatedText formatAgeWithResArray(Context context, Date from, Date to, Location place, int resId) {
        return formatElapsed(context, new DateDiff(from, to), place, resId);
    }

    public static DatedText formatElapsed(Context context, DateDiff elapsed, Location place, int resId) {
        return formatElapsedWithFormat(context, elapsed, place, resId, DurationExpectedFormat.REGULAR);
    }

    /**
     * Uses R.array.duration with USE_LOWER_UNIT_FOR_ONE_ELEMENT, so a count of exactly one of a
     * unit skips that unit and falls to the checks for the next smaller one.
     */
    public static DatedText formatElapsedDefault(Context context, DateDiff elapsed) {
        return formatElapsedWithFormat(context, elapsed, null, R.array.duration, DurationExpectedFormat.USE_LOWER_UNIT_FOR_ONE_ELEMENT);
    }

    /**
     * Checks units from years down to minutes and takes the first that applies. Indices 0 to 11 of
     * the chosen array go in pairs per unit: one pattern for a count above one, one for exactly
     * one. Index 12 covers anything less, so the array needs at least 13 entries.
     */
    public static DatedText formatElapsedWithFormat(Context context, DateDiff elapsed, Location place, int resId, DurationExpectedFormat durationFormat) {
        if (ageAgoStrings == null) {
            ageAgoStrings = context.getResources().getStringArray(R.array.age_ago);
        }

        if (ageAgoLocationStrings == null) {
            ageAgoLocationStrings = context.getResources().getStringArray(R.array.age_ago_with_location_as_placeholder);
        }

        String[] ageAgoStrings;
        String elementFormat;
        Integer elementSize = null;

        // A place with a non-empty city selects the location array, whose patterns also take the
        // city as an argument.
        if (place != null && place.city != null && !place.city.equals("")) {
            ageAgoStrings = ageAgoLocationStrings;
        } else {
            ageAgoStrings = TimeUtil.ageAgoStrings;
        }

        // An explicit resId overrides both cached arrays, including the location choice, and is
        // read from resources on every call.
        if (resId != -1) {
            ageAgoStrings = context.getResources().getStringArray(resId);
        }

        if (elapsed.getYearsBetween() > 1) {
            elementFormat = ageAgoStrings[0];
            elementSize = elapsed.getYearsBetween();
        } else if (elapsed.getYearsBetween() == 1 && durationFormat == DurationExpectedFormat.REGULAR) {
            elementFormat = ageAgoStrings[1];
            elementSize = elapsed.getYearsBetween();
        } else if (elapsed.getMonthsBetween() > 1) {
            elementFormat = ageAgoStrings[2];
            elementSize = elapsed.getMonthsBetween();
        } else if (elapsed.getMonthsBetween() == 1 && elapsed.getWeeksBetween() > 4 && durationFormat == DurationExpectedFormat.REGULAR) {
            elementFormat = ageAgoStrings[3];
            elementSize = elapsed.getMonthsBetween();
        } else if (elapsed.getWeeksBetween() > 1) {
            elementFormat = ageAgoStrings[4];
            elementSize = elapsed.getWeeksBetween();
        } else if (elapsed.getWeeksBetween() == 1 && durationFormat == DurationExpectedFormat.REGULAR) {
            elementFormat = ageAgoStrings[5];
            elementSize = elapsed.getWeeksBetween();
        } else if (elapsed.getDaysBetween() > 1) {
            elementFormat = ageAgoStrings[6];
            elementSize = elapsed.getDaysBetween();
        } else if (elapsed.getDaysBetween() == 1 && durationFormat == DurationExpectedFormat.REGULAR) {
            elementFormat = ageAgoStrings[7];
            elementSize = elapsed.getDaysBetween();
        } else if (elapsed.getHoursBetween() > 1) {
            elementFormat = ageAgoStrings[8];
            elementSize = elapsed.getHoursBetween();
        } else if (elapsed.getHoursBetween() == 1 && durationFormat == DurationExpectedFormat.REGULAR) {
            elementFormat = ageAgoStrings[9];
            elementSize = elapsed.getHoursBetween();
        } else if (elapsed.getMinutesBetween() > 1) {
            elementFormat = ageAgoStrings[10];
            elementSize = elapsed.getMinutesBetween();
        } else if (elapsed.getMinutesBetween() == 1 && durationFormat == DurationExpectedFormat.REGULAR) {
            elementFormat = ageAgoStrings[11];
            elementSize = elapsed.getMinutesBetween();
        } else {
            // Less than a minute, or a zero or negative span, ends here with elementSize still
            // null.
            elementFormat = ageAgoStrings[12];
        }

        String text;
        // The city is passed whenever place is non-null, even if the non-location array was
        // chosen; String.format ignores extra arguments.
        if (place == null) {
            text = String.format(elementFormat, elementSize);

        } else {
            text = String.format(elementFormat, elementSize, place.city);
        }

        return new DatedText(text, elapsed);
    }

    public static String formatGeneralAge(Context context, Date from, Date to) {
        return formatGeneralAgeFromSpan(context, new DateDiff(from, to));
    }

    /**
     * Uses the same unit ladder against R.array.general_age, with no extra week condition for one
     * month, no location and no minutes. Index 8 is returned unformatted for anything under a day.
     * Counts are formatted in the default locale.
     */
    private static String formatGeneralAgeFromSpan(Context context, DateDiff elapsed) {
        String[] ageGeneralStrings = context.getResources().getStringArray(R.array.general_age);
        Locale locale = Locale.getDefault();
        if (elapsed.getYearsBetween() > 1) {
            return String.format(locale, ageGeneralStrings[0], elapsed.getYearsBetween());
        } else if (elapsed.getYearsBetween() == 1) {
            return String.format(locale, ageGeneralStrings[1], elapsed.getYearsBetween());
        } else if (elapsed.getMonthsBetween() > 1) {
            return String.format(locale, ageGeneralStrings[2], elapsed.getMonthsBetween());
        } else if (elapsed.getMonthsBetween() == 1) {
            return String.format(locale, ageGeneralStrings[3], elapsed.getMonthsBetween());
        } else if (elapsed.getWeeksBetween() > 1) {
            return String.format(locale, ageGeneralStrings[4], elapsed.getWeeksBetween());
        } else if (elapsed.getWeeksBetween() == 1) {
            return String.format(locale, ageGeneralStrings[5], elapsed.getWeeksBetween());
        } else if (elapsed.getDaysBetween() > 1) {
            return String.format(locale, ageGeneralStrings[6], elapsed.getDaysBetween());
        } else if (elapsed.getDaysBetween() == 1) {
            return String.format(locale, ageGeneralStrings[7], elapsed.getDaysBetween());
        } else {
            return ageGeneralStrings[8];
        }
    }

    /**
     * Follows the device's 24-hour setting and builds a new formatter on each call, so no caller
     * shares it.
     */
    public static DateFormat getTimeFormat(Context context) {
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            return new DateFormatter("HH:mm");
        } else {
            return new DateFormatter("h:mm a");
        }
    }

    /**
     * month and day give how many times 'M' and 'd' are repeated, and a count of 0 drops that
     * part. 'y' adds nothing, so the pattern holds only month and day. For example, with order y,
     * M, d, the arguments (4, 1) build "MMMM d".
     */
    public static DateFormat buildDateFormat(int month, int day) {
        PooledStringBuilder sb = StringBuilderPool.getInstance().get();
        char[] dateFormat;
        try {
            dateFormat = android.text.format.DateFormat.getDateFormatOrder(App.getInstance());
        } catch (IllegalArgumentException e) {
            // derive the order from the locale's short date pattern instead
            try {
                dateFormat = null;
                final String defaultPattern = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())).toPattern();
                // Uses the positions of the first 'M', 'd' and 'y' in the short pattern. For
                // "M/d/yy" they are 0, 2 and 4, so the smallest maps to 'M', the largest to 'y',
                // and the remaining one is 'd'. If the pattern lacks any of the three letters, the
                // default order is used.
                final int mIndex = defaultPattern.indexOf('M');
                final int dIndex = defaultPattern.indexOf('d');
                final int yIndex = defaultPattern.indexOf('y');
                if (mIndex >= 0 && dIndex >= 0 && yIndex >= 0) {
                    final Map<Integer, Character> dateParts = new HashMap<Integer, Character>();
                    dateParts.put(mIndex, 'M');
                    dateParts.put(dIndex, 'd');
                    dateParts.put(yIndex, 'y');
                    dateFormat = new char[3];

                    final int firstIndex = Math.min(mIndex, Math.min(dIndex, yIndex));
                    final int nextIndex = Math.max(mIndex, Math.max(dIndex, yIndex));

                    dateFormat[0] = dateParts.remove(firstIndex);
                    dateFormat[2] = dateParts.remove(nextIndex);
                    // Removing the first and last leaves exactly one entry, because the three
                    // positions are distinct.
                    dateFormat[1] = dateParts.values().iterator().next();

                }

                if (dateFormat == null) {
                    dateFormat = DEFAULT_DATE_ORDER;
                }
            } catch (Exception ex) {
                dateFormat = DEFAULT_DATE_ORDER;
            }
        }

        for (int i = 0; i < dateFormat.length; i++) {
            int replicater = 0;
            char c = dateFormat[i];
            switch(c) {
                default:
                    break;
                case 'M':
                case 'd':
                    // Only 'M' and 'd' choose a count here; any other character adds nothing.
                    switch(c) {
                        default:
                            break;
                        case 'M':
                            replicater = month;
                            break;
                        case 'd':
                            replicater = day;
                            break;
                    }

                    if (replicater > 0) {
                        sb.append(Strings.repeat(Character.toString(c), replicater));
                    }

                    // A space follows a written part unless that part sits in the last slot of the
                    // order.
                    if (replicater > 0 && i < dateFormat.length - 1) {
                        sb.append(' ');
                    }
                    break;
            }

        }

        // When both counts are 0 nothing is written, so the locale's full date format is returned
        // instead.
        if (sb.length() > 0) {
            return new DateFormatter(sb.toStringAndRelease());
        } else {
            return DateFormat.getDateInstance(DateFormat.FULL);
        }
    }

    /**
     * Returns '<b>November 3</b>' (dependent on locale)
     */
    public static DateFormat getLongDateFormat() {
        return buildDateFormat(4, 1);
    }

    /**
     * Returns '<b>Nov 3</b>' (dependent on locale)
     */
    public static DateFormat getMediumDateFormat() {
        return buildDateFormat(3, 1);
    }

    public static String formatDayOfWeek(Date date) {
        synchronized(dayOfWeekFormat) {
            return dayOfWeekFormat.format(date);
        }
    }

    public static String formatFileName(Date date) {
        synchronized(fileNameFormat) {
            return fileNameFormat.format(date);
        }
    }

    /**
     * These are the largest and smallest millisecond values whose nanosecond product fits in a
     * long; max is 9,223,372,036,854 ms.
     */
    private static final long max = Long.MAX_VALUE / 1000000;
    private static final long min = Long.MIN_VALUE / 1000000;

    /**
     * Converts a millisecond value to a nanosecond value.
     *
     * If the value exceeds {@link Long#MAX_VALUE} nanoseconds
     * then {@code Long.MAX_VALUE} is returned.
     * If the value is less than {@link Long#MIN_VALUE} nanoseconds
     * then {@code Long.MIN_VALUE} is returned.
     */
    public static long millisToNanos(long timeMillis) {
        // A value exactly at a bound still fits: 9,223,372,036,854 × 1,000,000 =
        // 9,223,372,036,854,000,000, which is below Long.MAX_VALUE.
        if (timeMillis > max) {
            // beyond maximum possible nanoseconds in a long
            return Long.MAX_VALUE;
        } else if (timeMillis < min) {
            // beyond minimum possible nanoseconds in a long
            return Long.MIN_VALUE;
        }
        return timeMillis * 1000000;
    }

    /**
     * The time between two dates in whole units, as the age texts read it.
     */
    public static class Period extends DateDiff {
        /**
         * Each getter below returns the matching DateDiff ...Between value unchanged.
         */
        public Period(Date start, Date end) {
            super(start, end);
        }

        public int getYears() {
            return getYearsBetween();
        }

        public int getMonths() {
            return getMonthsBetween();
        }

        public int getWeeks() {
            return getWeeksBetween();
        }

        public int getDays() {
            return getDaysBetween();
        }

        public int getHours() {
            return getHoursBetween();
        }

        public int getMinutes() {
            return getMinutesBetween();
        }

        public int getSeconds() {
            return getSecondsBetween();
        }
    }

    /**
     * A SimpleDateFormat fixed to the default locale at construction. withTimeZone returns this,
     * so it can be chained onto the constructor in a field initializer.
     */
    public static class DateFormatter extends SimpleDateFormat {
        public DateFormatter(String format) {
            super(format, Locale.getDefault());
        }

        public DateFormatter withTimeZone(TimeZone tz) {
            setTimeZone(tz);
            return this;
        }
    }

    /**
     * REGULAR allows the exactly-one patterns. USE_LOWER_UNIT_FOR_ONE_ELEMENT skips them, so a
     * count of one falls through to the next unit.
     */
    enum DurationExpectedFormat {
        REGULAR,
        USE_LOWER_UNIT_FOR_ONE_ELEMENT
    }

    /**
     * Milliseconds from the given time to the start of the next minute, when a clock showing
     * minutes next changes.
     */
    public static long getClockUpdateDelay(Date now) {
        // A time 42,300 ms into its minute gives 60,000 − 42,300 = 17,700 ms; a time exactly on a
        // boundary gives a full 60,000.
        return 60000L - (now.getTime() % 60000L);
    }
}
