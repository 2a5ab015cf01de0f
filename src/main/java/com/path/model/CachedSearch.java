/*
 * Memoizes the subclass's load results per query string in an LRU cache holding up to cacheSize
 * entries. get loads on a miss and caches the result, while peek only reads the cache.
 */
package com.path.model;

import android.support.v4.util.LruCache;

import java.util.List;

import javax.annotation.Nullable;

public abstract class CachedSearch<T> {
    LruCache<String, List<T>> cache;

    public CachedSearch(int cacheSize) {
        this.cache = new LruCache<String, List<T>>(cacheSize);
    }

    protected abstract List<T> load(String key);

    public final List<T> get(@Nullable String longQuery) {
        // LruCache.get throws on a null key, so a null query goes straight to load.
        if (longQuery == null) {
            return load(longQuery);
        }
        List<T> found = cache.get(longQuery);
        if (found == null) {
            found = load(longQuery);
            // A null result is not cached, and LruCache.put rejects null values, so a query that
            // loads null is loaded again on every get.
            if (found != null) {
                cache.put(longQuery, found);
            }
        }
        return found;
    }

    public List<T> peek(String query) {
        // Never calls load; it returns null on a miss.
        return cache.get(query);
    }
}
