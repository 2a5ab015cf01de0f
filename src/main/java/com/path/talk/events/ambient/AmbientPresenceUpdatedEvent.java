package com.path.talk.events.ambient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One batch of ambient presence changes, by jabber id; a forced refresh concerns everyone.
 */
public class AmbientPresenceUpdatedEvent {
    private final Set<String> jabberIds;
    private final boolean forceRefresh;

    public AmbientPresenceUpdatedEvent(Map<String, Boolean> presenceKeys, boolean forceRefresh) {
        // copied: the notifier clears its map right after posting
        this.jabberIds = new HashSet<>(presenceKeys.keySet());
        this.forceRefresh = forceRefresh;
    }

    public boolean isForMe(String jabberId) {
        return forceRefresh || jabberIds.contains(jabberId);
    }
}
