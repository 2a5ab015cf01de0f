package com.path.frida;

/**
 * Loaded results kept in memory by key.
 */
public interface MemoryCache<T> {
    T get(String key);

    void put(String key, T value);

    void clear();
}
