/*
 * LRU cache of Disposable values whose capacity is counted in each value's byteSize, with a null
 * value counting as zero. Whenever LruCache drops an entry through eviction, removal or
 * replacement, the old value is disposed, unless it equals the new value, as when the same object
 * is put again.
 */
package com.path.nativebitmap;

import android.support.v4.util.LruCache;

public class DisposableLruCache<K, V extends Disposable> extends LruCache<K,V> {
    public DisposableLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(K key, V value) {
        return sizeOfValue(key, value);
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        disposeReplaced(evicted, key, oldValue, newValue);
    }

    protected int sizeOfValue(K key, V value) {
        return (null != value) ? value.byteSize():0;
    }

    protected void disposeReplaced(boolean evicted, K key, V oldValue, V newValue) {
        if (null != oldValue && !oldValue.equals(newValue)) {
            oldValue.dispose();
        }
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
