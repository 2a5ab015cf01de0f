/*
 * Provides a static log entry point in this package that takes a single message string.
 */
package com.path.base;

public class Logger {
    public static void log(String msg) {
    }
}
