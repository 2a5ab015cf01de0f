package com.path.base.events.error;

/**
 * How an error event should be presented; none means it is not shown.
 */
public enum ErrorEvent$DisplayType {
        dialog, force_update_dialog, toast, none
    }
