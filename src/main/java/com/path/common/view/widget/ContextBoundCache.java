/*
 * Weakly caches one value per context and hands it back only for the same context instance.
 * Otherwise, and also after clear or collection, the result is null.
 */
package com.path.common.view.widget;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextBoundCache<T> {
    private WeakReference<Context> contextRef;
    private WeakReference<T> valueRef;

    public T getValue(Context context) {
        // The comparison is by reference, so an equal but different context still misses.
        return contextRef == null || contextRef.get() != context ? null : valueRef.get();
    }

    public void put(Context context, T value) {
        contextRef = new WeakReference<Context>(context);
        valueRef = new WeakReference<T>(value);
    }

    public void clear() {
        contextRef = null;
        valueRef = null;
    }
}
