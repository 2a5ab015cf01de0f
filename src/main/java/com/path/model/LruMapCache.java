/*
 * Keeps entries in memory in an Android LruCache holding at most size entries, evicting the least
 * recently used ones first.
 */
package com.path.model;

import com.path.common.util.guava.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LruMapCache<Key , Value> implements Cache<Key, Value> {
    private android.support.v4.util.LruCache<Key, Value> map;

    public LruMapCache(int size) {
        initMap(size);
    }

    private void initMap(int size) {
        this.map = new android.support.v4.util.LruCache<Key, Value>(size);
    }

    @Override
    public void clear() {
        this.map.evictAll();
    }

    @Override
    public Value get(Key key) {
        return this.map.get(key);
    }

    @Override
    public Value put(Key key, Value value) {
        // Returns the value previously stored under the key, or null, not the new one.
        return this.map.put(key, value);
    }

    @Override
    public Value update(Key key, Value value) {
        // Only a key already present is replaced; the old value is returned, and a missing key
        // gives null with nothing stored.
        final Value oldValue = map.get(key);
        if (oldValue != null) {
            map.put(key, value);
        }
        return oldValue;
    }

    @Override
    public List<Value> putList(List<Value> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Value> getAll(Collection<Key> keys) {
        final List<Value> out = new ArrayList<Value>(keys.size());
        for(final Key key : keys) {
            // Keys that are absent or evicted are skipped, so the list can be shorter than keys.
            Value item = this.map.get(key);
            if(item != null) {
                out.add(item);
            }
        }
        return out;
    }

    @Override
    public Map<Key, Value> putMap(Map<Key, Value> values) {
        // Returns a new map with the same entries, not the one passed in.
        final Map<Key, Value> result = Maps.newHashMap();
        for(Map.Entry<Key, Value> entry : values.entrySet()) {
            this.map.put(entry.getKey(), entry.getValue());
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @Override
    public void remove(Key key) {
        this.map.remove(key);
    }
}
