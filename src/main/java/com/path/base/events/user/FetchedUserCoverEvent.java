/*
 * Carries a user cover and an optional jabber id. A null cover marks a failure, and the
 * no-argument constructor builds exactly that.
 */
package com.path.base.events.user;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.Cover;

public class FetchedUserCoverEvent extends ApplicationBusEvent {
    private final Cover cover;
    private final String jabberId;

    public FetchedUserCoverEvent(Cover cover) {
        this(cover, null);
    }

    public FetchedUserCoverEvent(Cover cover, String jabberId) {
        this.cover = cover;
        this.jabberId = jabberId;
    }

    public FetchedUserCoverEvent() {
        this(null, null);
    }

    public Cover getCover() {
        return cover;
    }

    public String getJabberId() {
        return jabberId;
    }

    /**
     * Error is inferred from the cover alone, so any event constructed with a null cover counts as
     * an error, whatever jabber id it has.
     */
    public boolean isError() {
        return cover == null;
    }
}
