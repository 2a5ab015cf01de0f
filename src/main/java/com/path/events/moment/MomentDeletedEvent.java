/*
 * Application-bus event carrying only a moment id, which is final and returned unchanged.
 */
package com.path.events.moment;

import com.path.base.events.ApplicationBusEvent;

public class MomentDeletedEvent extends ApplicationBusEvent {
    private final String momentId;

    public MomentDeletedEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
