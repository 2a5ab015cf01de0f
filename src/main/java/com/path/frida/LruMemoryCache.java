package com.path.frida;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most the given number of results; the least recently used one goes first.
 */
public class LruMemoryCache<T> implements MemoryCache<T> {
    private final LinkedHashMap<String, T> entries;

    public LruMemoryCache(final int maxEntries) {
        entries = new LinkedHashMap<String, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, T> eldest) {
                return size() > maxEntries;
            }
        };
    }

    @Override
    public synchronized T get(String key) {
        return entries.get(key);
    }

    @Override
    public synchronized void put(String key, T value) {
        entries.put(key, value);
    }

    @Override
    public synchronized void clear() {
        entries.clear();
    }
}
