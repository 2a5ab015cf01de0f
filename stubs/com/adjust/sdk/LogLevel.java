/*
 * Stand-in for the Adjust SDK (install attribution; not served here): how much it logs.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
