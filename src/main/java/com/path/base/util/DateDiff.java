/*
 * Measures the span between two instants as calendar months and as fixed-length years, weeks,
 * days, hours, minutes and seconds. Both endpoints are held as Calendars in the default time zone,
 * and the millisecond difference is fixed at construction. The fixed-length counts truncate toward
 * zero.
 */
package com.path.base.util;

import java.util.Calendar;
import java.util.Date;

public class DateDiff {

    private final Calendar start = Calendar.getInstance();
    private final Calendar end;
    private final long diffMillis;
    
    public DateDiff(Date start, Date end) {
        this(start.getTime(), end.getTime());
    }
    
    public DateDiff(long start, long end) {
        this.start.setTimeInMillis(start);
        this.end = Calendar.getInstance();
        this.end.setTimeInMillis(end);
        diffMillis = end - start;
    }

    public int getYearsBetween() {
        long diffMillis = this.end.getTimeInMillis() - this.start.getTimeInMillis();
        // a year counted as 52 weeks
        long diffYears = diffMillis / 31449600000L;
        // The part left over beyond whole 364-day years is counted in days, and 359 to 363
        // leftover days round up, so a span of 363 days gives 1.
        long diffDays = (diffMillis % 31449600000L) / 86400000L;
        if (diffDays > 358) {
            diffYears++;
        }
        return (int)diffYears;
    }

    public int getMonthsBetween() {
        // Calendar fields are read in the default time zone.
        int diffYear = this.end.get(Calendar.YEAR) - this.start.get(Calendar.YEAR);
        int diffMonth = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        if (diffYear == 0) {
            if (diffMonth == 0) {
                return 0;
            }
            // Within one year, the month difference drops by one when the end day of month is
            // earlier; for example, day 31 of month 0 to day 15 of month 2 gives 2 - 1 = 1.
            if (end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH) < 0) {
                diffMonth--;
            }
            return diffMonth;
        } else {
            // Across years there is no day adjustment. getMaximum(MONTH) + 1 is 12 for the
            // Gregorian calendar, so month 11 to month 0 of the next year gives 12 + (0 - 11) = 1.
            return diffYear * (end.getMaximum(Calendar.MONTH) + 1) + diffMonth;
        }
    }

    public int getWeeksBetween() {
        // Counts whole days first, then whole weeks, so 13 days gives 1.
        return (int) ((diffMillis / 86400000L) / 7);
    }

    public int getDaysBetween() {
        return (int) (diffMillis / 86400000L);
    }

    public int getHoursBetween() {
        return (int) (diffMillis / 3600000L);
    }

    public int getMinutesBetween() {
        return (int) (diffMillis / 60000L);
    }

    public int getSecondsBetween() {
        return (int) (diffMillis / 1000L);
    }
}
