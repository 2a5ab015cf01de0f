/*
 * Reports whether an activities update succeeded, as a flag fixed at construction with no setter.
 */
package com.path.events.activity;

public class ActivitiesUpdatedEvent{

    private boolean successful;

    public ActivitiesUpdatedEvent(boolean successful){
        this.successful = successful;
    }

    public boolean isSuccessful(){
        return successful;
    }
}
