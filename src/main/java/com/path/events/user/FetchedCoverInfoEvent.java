/*
 * Application-bus event carrying a fetched CoverInfo; the getter returns exactly the value given
 * to the constructor.
 */
package com.path.events.user;

import com.path.base.events.ApplicationBusEvent;
import com.path.server.path.model2.CoverInfo;

public class FetchedCoverInfoEvent extends ApplicationBusEvent {
    private CoverInfo coverInfo;

    public FetchedCoverInfoEvent(CoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

}
