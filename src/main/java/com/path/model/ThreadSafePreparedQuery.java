/*
 * Single-slot pool: get hands out the held instance or builds a new one, and release puts one
 * back, replacing any instance already held.
 */
package com.path.model;

class ThreadSafePreparedQuery<T> {
    public static interface Builder<T> {
        T create();
    }
    private Builder<T> builder;
    private T value;

    public ThreadSafePreparedQuery(Builder<T> b) {
        builder = b;
    }
    public T get() {
        // reuse the released instance if there is one, else build a new one
        T v = null;
        synchronized (this) {
            if(value != null) {
                v = value;
                value = null;
            }
        }
        if(v == null) {
            // Built outside the lock, so concurrent callers that miss the slot each build their
            // own instance.
            v = builder.create();
        }
        return v;
    }
    public void release(T q) {
        if(q == null) {
            return;
        }
        synchronized (this) {
            value = q;
        }
    }
}
