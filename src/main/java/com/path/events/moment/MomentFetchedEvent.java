/*
 * Reports the result of loading one moment: either the moment itself, or an id with an error and a
 * fatal flag. Both public constructors pass through one private constructor, so each event has one
 * of two shapes: moment set with a null error and false, or a null moment with the given error.
 */
package com.path.events.moment;

import com.path.server.path.model2.Moment;

public class MomentFetchedEvent {
    private final Moment moment;
    private final String momentId;
    private final String momentShortHash;
    private final Throwable error;
    private final boolean isFatalError;

    public MomentFetchedEvent(Moment moment, String momentShortHash) {
        // The id is taken from moment.id, so passing a null moment throws NullPointerException
        // here.
        this(moment, moment.id, momentShortHash, null, false);
    }

    public MomentFetchedEvent(String momentId, String momentShortHash, Throwable error, boolean isFatalError) {
        // On this failure path getMoment returns null.
        this(null, momentId, momentShortHash, error, isFatalError);
    }

    private MomentFetchedEvent(Moment moment, String momentId, String momentShortHash, Throwable error, boolean isFatalError) {
        this.moment = moment;
        this.momentId = momentId;
        this.momentShortHash = momentShortHash;
        this.error = error;
        this.isFatalError = isFatalError;
    }

    public String getMomentShortHash() {
        return momentShortHash;
    }

    public String getMomentId() {
        return momentId;
    }

    public Moment getMoment() {
        return moment;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isFatalError() {
        return isFatalError;
    }
}
