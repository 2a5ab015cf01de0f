package com.path.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap in insertion order; removeEldestEntry drops the oldest entry once size goes
 * over limit.
 */
public class LimitedHashMap<K, V> extends LinkedHashMap<K, V> {

    private final int limit;

    public LimitedHashMap(int capacity) {
        this.limit = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > limit;
    }
}
