/*
 * Carries an optional coverstory and an added flag: the no-argument form gives null and false, and
 * the one-argument form sets the flag true.
 */
package com.path.events;

import com.path.server.path.model2.Coverstory;

public class RefreshFeedLocalOnlyEvent {
    public final Coverstory coverstory;
    public final boolean isCoverstoryAdded;

    public RefreshFeedLocalOnlyEvent() {
        this(null, false);
    }

    public RefreshFeedLocalOnlyEvent(Coverstory coverstory) {
        this(coverstory, true);
    }

    public RefreshFeedLocalOnlyEvent(Coverstory coverstory, boolean isCoverstoryAdded) {
        this.coverstory = coverstory;
        this.isCoverstoryAdded = isCoverstoryAdded;
    }
}
