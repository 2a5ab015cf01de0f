package com.path.events.error;

/**
 * How an error should be displayed to the user.
 */
public enum ErrorEvent$DisplayType {
    dialog,
    toast,
    none
}
