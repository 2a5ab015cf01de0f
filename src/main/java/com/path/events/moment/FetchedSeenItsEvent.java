/*
 * Application-bus event that pairs a Moment with a list of users named seenIts; the getters return
 * both references exactly as they were stored.
 */
package com.path.events.moment;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.User;

import java.util.List;

public class FetchedSeenItsEvent extends ApplicationBusEvent {
    private final Moment moment;
    private final List<User> seenIts;

    public FetchedSeenItsEvent(Moment moment, List<User> seenIts) {
        this.moment = moment;
        this.seenIts = seenIts;
    }

    public Moment getMoment() {
        return moment;
    }

    public List<User> getSeenIts() {
        return seenIts;
    }
}
