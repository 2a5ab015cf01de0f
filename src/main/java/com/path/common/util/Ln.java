package com.path.common.util;

/**
 * Short-named log calls (d, i, w, e, v) over the same log as Logger; d and v are written only
 * in debug mode.
 */
public class Ln {

    public static boolean isDebugEnabled() {
        return Logger.isDebugEnabled();
    }

    public static void v(Object msg, Object... args) {
        Logger.verbose(msg, args);
    }

    public static void d(Object msg, Object... args) {
        Logger.debug(msg, args);
    }

    public static void i(Object msg, Object... args) {
        Logger.info(msg, args);
    }

    public static void w(Object msg, Object... args) {
        Logger.warn(msg, args);
    }

    public static void w(Throwable t, Object msg, Object... args) {
        Logger.warn(t, msg, args);
    }

    public static void e(Object msg, Object... args) {
        Logger.error(msg, args);
    }

    public static void e(Throwable t) {
        Logger.error(t);
    }

    public static void e(Throwable t, Object msg, Object... args) {
        Logger.error(t, msg, args);
    }
}
