/*
 * Carries only the id of a posted moment, held in a final field.
 */
package com.path.events.moment;

public class SleepMomentPostedEvent {
    private final String momentId;

    public SleepMomentPostedEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
