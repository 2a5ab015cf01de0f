package com.path.util;

import android.content.Context;

import java.util.Date;

/**
 * The time helpers under their old package: the members (Period, DATE_FORMAT ...) are those of
 * com.path.base.util.TimeUtil.
 */
public class TimeUtil extends com.path.base.util.TimeUtil {

    /**
     * The age of from at to ("5 minutes ago"); without a from date, the string noTimeResId.
     */
    public static String formatRelative(Context context, Date from, Date to, int noTimeResId) {
        if (from == null) {
            return context.getString(noTimeResId);
        }
        return formatAgeDefault(context, from, to).text;
    }
}
