/*
 * Stand-in for the IAS Avid viewability library bundled (renamed) in the InMobi SDK, whose walking/tasks classes sit in 002_com (the library is not served): the ad sessions that are open.
 */
package com.aldevio.avid.library.inmobi.registry;

import com.aldevio.avid.library.inmobi.session.internal.InternalAvidAdSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SessionRegistry {
    private final List<InternalAvidAdSession> sessions = new ArrayList<InternalAvidAdSession>();

    public synchronized Collection<InternalAvidAdSession> getSessions() {
        return new ArrayList<InternalAvidAdSession>(sessions);
    }
}
