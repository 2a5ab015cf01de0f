/*
 * Key-value storage contract for model objects: single and bulk writes, lookups by key, clearing,
 * and size-bounded garbage collection.
 */
package com.path.model;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface DataStore<Key, T> {
    void clear();
    T get(Key key);
    T put(Key key, T value);
    Map<Key, T> putAll(Map<Key, T> map);
    List<T> putList(List<T> list);
    public void remove(Key key);
    void gc(int limit);
    List<T> getAll(Collection<Key> keys);
}
