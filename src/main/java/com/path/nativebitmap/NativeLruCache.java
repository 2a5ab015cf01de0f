/*
 * LRU cache whose entries report their own size and free their resources when dropped.
 */
package com.path.nativebitmap;

import android.support.v4.util.LruCache;

public class NativeLruCache<K, V extends NativeLruCache.NativeLruCacheEntry> extends LruCache<K, V> {

    public NativeLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(K key, V value) {
        // Null or invalid entries count as zero toward maxSize.
        return value != null && value.isValid() ? value.size() : 0;
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        // Skips release when put replaces an entry with an equal value, so the live entry is not
        // freed.
        if(oldValue != null && !oldValue.equals(newValue)) {
            oldValue.release();
        }
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    public static interface NativeLruCacheEntry {
        int size();
        boolean isValid();
        void release();
    }
}
