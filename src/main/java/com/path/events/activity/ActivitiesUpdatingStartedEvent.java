/*
 * Carries no data; getInstance creates one instance on first use under the class lock, so every
 * caller gets that same object.
 */
package com.path.events.activity;

public class ActivitiesUpdatingStartedEvent {

    private static ActivitiesUpdatingStartedEvent instance;

    public static synchronized ActivitiesUpdatingStartedEvent getInstance() {
        if (instance == null) {
            instance = new ActivitiesUpdatingStartedEvent();
        }
        return instance;
    }
}
