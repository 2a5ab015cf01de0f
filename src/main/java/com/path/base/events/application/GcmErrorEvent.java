/*
 * Application-bus event carrying an error identifier string given at construction.
 */
package com.path.base.events.application;

import com.path.base.events.ApplicationBusEvent;

public class GcmErrorEvent extends ApplicationBusEvent {
    private String errorId;

    public GcmErrorEvent(String errorId) {
        this.errorId = errorId;
    }

    public String getErrorId() {
        return errorId;
    }
}
