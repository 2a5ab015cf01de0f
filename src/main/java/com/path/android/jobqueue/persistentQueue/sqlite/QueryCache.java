/*
 * Caches built query strings under a key made from a group flag and the tag list, so a caller can
 * look up a query built earlier for the same filter and store one after building it. Every public
 * method locks the instance, which also guards the shared key builder.
 */
package com.path.android.jobqueue.persistentQueue.sqlite;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class QueryCache {
    private final StringBuilder keyBuilder = new StringBuilder();
    private final Map<String, String> cache = new HashMap<String, String>();

    public synchronized String get(boolean groupIsEqual, Collection<String> tags) {
        final String key = buildKey(groupIsEqual, tags);
        return cache.get(key);
    }

    public synchronized void put(String query, boolean groupIsEqual, Collection<String> tags) {
        final String key = buildKey(groupIsEqual, tags);
        cache.put(key, query);
    }

    private String buildKey(boolean groupIsEqual, Collection<String> tags) {
        // Null and empty tag lists share one fixed key per flag.
        if(tags == null || tags.size() == 0) {
            return groupIsEqual ? "w_n" : "wo_n";
        }
        keyBuilder.setLength(0);
        keyBuilder.append(groupIsEqual ? "X" : "Y");
        // Tag order is part of the key: true with tags a, b gives X-a-b, which is a different key
        // from X-b-a.
        for(String tag : tags) {
            keyBuilder.append("-").append(tag);
        }
        return keyBuilder.toString();
    }

    public synchronized void clear() {
        cache.clear();
    }
}
