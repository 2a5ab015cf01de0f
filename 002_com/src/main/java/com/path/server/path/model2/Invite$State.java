package com.path.server.path.model2;

/**
 * Unknown is the fallback for unrecognised state strings.
 */
public enum Invite$State {
    sent,resent,error,
    cancelled,accepted,queued,
    requeued,clicked,unknown
}
