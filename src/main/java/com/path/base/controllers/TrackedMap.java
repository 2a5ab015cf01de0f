/*
 * Map wrapper that forwards to a replaceable delegate and flags itself modified on put, putAll,
 * remove and clear, so MapPreference.saveChanges writes only after a change. MapPreference clears
 * the flag after each save.
 */
package com.path.base.controllers;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

class TrackedMap<K, V> implements Map<K, V> {// so the database only get modified on set and never on get
    private boolean modified;
    private Map<K, V> delegate;

    final MapPreference owner;

    TrackedMap(MapPreference owner, Map delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    void setDelegate(Map delegate) {
        this.delegate = delegate;
    }

    @Override
    public Collection<V> values() {
        return delegate.values();
    }

    @Override
    public void clear() {
        modified = true;
        delegate.clear();
    }

    @Override
    public boolean containsKey(Object o) {
        return delegate.containsKey(o);
    }

    @Override
    public boolean containsValue(Object o) {
        return delegate.containsValue(o);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // Entry, key and value views bypass the flag, so edits made only through them are not
        // written by saveChanges.
        return delegate.entrySet();
    }

    @Override
    public V get(Object o) {
        return delegate.get(o);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return delegate.keySet();
    }

    @Override
    public V put(K k, V v) {
        modified = true;
        return delegate.put(k, v);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        modified = true;
        delegate.putAll(map);
    }

    @Override
    public V remove(Object o) {
        // The flag is set even when the key was absent, so removing a missing key still makes the
        // next saveChanges write.
        modified = true;
        return delegate.remove(o);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean equals(Object o) {
        // A modified map equals nothing; otherwise equality is Object identity.
        if (modified) {
            return false;
        }
        return super.equals(o);
    }

    void setModified(boolean isModified) {
        modified = isModified;
    }
}
