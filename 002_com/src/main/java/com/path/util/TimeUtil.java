package com.path.util;

/**
 * The time helpers under their old package: the members (Period, DATE_FORMAT ...) are those of
 * com.path.base.util.TimeUtil.
 */
public class TimeUtil extends com.path.base.util.TimeUtil {
}
