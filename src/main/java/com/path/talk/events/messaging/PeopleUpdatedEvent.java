package com.path.talk.events.messaging;

/**
 * Posted when the people one can message were fetched or changed.
 */
public class PeopleUpdatedEvent {
    private final boolean successful;

    public PeopleUpdatedEvent(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
