/*
 * Keeps a sorted set of group ids and hands out a cached list copy, rebuilt only after the set has
 * changed.
 */
package com.path.android.jobqueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class CopyOnWriteGroupSet {
    private final TreeSet<String> groupIds = new TreeSet<String>();
    private ArrayList<String> cachedGroupIds;
    public synchronized Collection<String> getSnapshot() {
        if(cachedGroupIds == null) {
            cachedGroupIds = new ArrayList<String>(groupIds);
        }
        return cachedGroupIds;
    }
    public synchronized void add(String groupId) {
        // The cache is dropped only when the set really changed: adding an id already present, or
        // removing one that is absent, keeps the current snapshot.
        if(groupIds.add(groupId)) {
            cachedGroupIds = null;
        }
    }
    public synchronized void remove(String groupId) {
        if(groupIds.remove(groupId)) {
            cachedGroupIds = null;
        }
    }
    public synchronized void clear() {
        groupIds.clear();
        cachedGroupIds = null;
    }
}
