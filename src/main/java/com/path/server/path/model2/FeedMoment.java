/*
 * Concrete feed-moment record whose constructors pass their arguments straight to FeedMomentBase,
 * which holds the fields and the merge logic.
 */
package com.path.server.path.model2;

public class FeedMoment extends FeedMomentBase {
    public FeedMoment() {
        super();
    }

    public FeedMoment(Long localId) {
        super(localId);
    }

    public FeedMoment(Long localId, Long feedLocalId, String momentId, String userId, Long momentCreateDateMillis, Long momentCreatedOnServerDateMillis) {
        super(localId, feedLocalId, momentId, userId, momentCreateDateMillis, momentCreatedOnServerDateMillis);
    }
}
