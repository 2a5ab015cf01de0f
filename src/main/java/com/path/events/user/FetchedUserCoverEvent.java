/*
 * Application-bus event carrying a fetched Cover, where a null cover marks a failed fetch.
 */
package com.path.events.user;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.Cover;

public class FetchedUserCoverEvent extends ApplicationBusEvent {
    private final Cover cover;

    public FetchedUserCoverEvent(Cover cover) {
        this.cover = cover;
    }

    /**
     * Failure form: leaves cover null, so isError returns true.
     */
    public FetchedUserCoverEvent() {
        this.cover = null;
    }

    public Cover getCover() {
        return cover;
    }

    public boolean isError(){
        return cover == null;
    }
}
