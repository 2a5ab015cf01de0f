package com.path.common.util;

import android.util.SparseArray;

/**
 * Values kept by int key, such as drawables by resource id; a missing key reads as null.
 */
public class SparseCache<V> {
    private final SparseArray<V> values = new SparseArray<V>();

    public V get(int key) {
        return values.get(key);
    }

    public void put(int key, V value) {
        values.put(key, value);
    }
}
