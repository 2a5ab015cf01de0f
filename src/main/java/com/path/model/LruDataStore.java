/*
 * Keeps values in memory in an LruCache, which evicts the least recently used entry once the size
 * limit is passed. sizeOf is not overridden, so each entry counts as 1 and maxSize is an entry
 * count. gc can trim the store further, down to a limit the caller supplies.
 */
package com.path.model;

import android.support.v4.util.LruCache;

import com.path.common.util.Ln;
import com.path.common.util.guava.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LruDataStore<Key, Value> implements DataStore<Key, Value> {

	private LruCache<Key, Value> cache;

	public LruDataStore(int maxSize) {
		initCache(maxSize);
	}

	private void initCache(int maxSize) {
		cache = new LruCache<Key, Value>(maxSize);
	}

    @Override
    public void clear() {
        cache.evictAll();
    }

	@Override
	public Value get(Key key) {
		return cache.get(key);
	}

	@Override
	public Value put(Key key, Value value) {
		return cache.put(key, value);
	}

    @Override
    public List<Value> putList(List<Value> values) {
        throw new UnsupportedOperationException();
    }

    @Override
	public List<Value> getAll(Collection<Key> keys) {
		// Missing keys are skipped, so the result can be shorter than keys and its positions need
		// not line up with the keys.
		List<Value> objects = new ArrayList<Value>(keys.size());
		for (Key key : keys) {
			Value value = cache.get(key);
			if (value != null) {
				objects.add(value);
			}
		}
		return objects;
	}

	@Override
	public Map<Key, Value> putAll(Map<Key, Value> values) {
		// Returns a separate map of what was stored, in the input map's iteration order.
		Map<Key, Value> all = Maps.newLinkedHashMap();
		for (Map.Entry<Key, Value> entry : values.entrySet()) {
			cache.put(entry.getKey(), entry.getValue());
			all.put(entry.getKey(), entry.getValue());
		}
		return all;
	}

	@Override
	public void remove(Key user) {
		cache.remove(user);
	}

	@Override
	public synchronized void gc(int maximumSize) {
		Ln.d("LruDataStore gc request, limit %s, my size: %s", maximumSize, cache.size());
		if (cache.size() > maximumSize) {
			// snapshot is ordered from least to most recently accessed, so removing from its front
			// drops the oldest entries. For example, a size of 120 with a limit of 100 removes the
			// 20 least recently used.
			Map<Key, Value> snapshot = cache.snapshot();
			int currentGcKeyCount = cache.size() - maximumSize;
			for (Key key : snapshot.keySet()) {
				if (currentGcKeyCount < 1) {
					break;
				}
				currentGcKeyCount--;
				cache.remove(key);
			}
			Ln.d("LruDataStore gc request handled, new size: %s", cache.size());
		}
	}
}
