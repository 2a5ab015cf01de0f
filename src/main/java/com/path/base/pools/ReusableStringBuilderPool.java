/*
 * Provides a shared pool of reusable text builders so callers can build strings without allocating
 * a new StringBuilder each time. The pool hands out ReusableStringBuilder entries that start with
 * room for 50 characters. A caller appends text and then calls toStringAndRecycle, build or
 * toStringAndRelease, which copy the text and give the entry back via release. When the pool calls
 * cleanup, the entry's length is reset to zero, so a reused builder starts empty.
 */
package com.path.base.pools;

import com.path.base.App;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReusableStringBuilderPool extends BaseObjectPool<ReusableStringBuilderPool.ReusableStringBuilder> {
    /**
     * Both the argument and newEntry ignore the pool passed in; entries are always bound to this
     * instance.
     */
    @Override
    protected Poolable createNew(BaseObjectPool<ReusableStringBuilder> poolable) {
        return newEntry(poolable);
    }

    private static ReusableStringBuilderPool instance;
    /**
     * Synchronized so concurrent first calls get one instance; it comes from App.get rather than
     * the constructor, so the injected singleton and this accessor share the same object.
     */
    public synchronized static ReusableStringBuilderPool getInstance() {
        if(instance == null) {
            instance = App.get(ReusableStringBuilderPool.class);

        }
        return instance;
    }

    @Inject
    public ReusableStringBuilderPool() {
        // Passes 10 and 20 to the base pool's constructor.
        super(10, 20);
    }

    protected ReusableStringBuilder newEntry(BaseObjectPool<ReusableStringBuilder> pool) {
        // This pool is given as both owner and pool, and each builder starts with capacity 50.
        return new ReusableStringBuilder(this,this,50);
    }

    /**
     * A pooled StringBuilder; toStringAndRecycle (or toStringAndRelease) returns the text and gives
     * the builder back.
     */
    public static class ReusableStringBuilder extends Poolable {
        /**
         * Kept across reuses; cleanup only clears its length, so capacity grown by earlier use is
         * retained.
         */
        private final StringBuilder builder;

        protected ReusableStringBuilder(ReusableStringBuilderPool owner, BaseObjectPool pool, int capacity) {
            super(owner, pool);
            builder = new StringBuilder(capacity);
        }

        public ReusableStringBuilder append(Object value) {
            builder.append(value);
            return this;
        }

        public ReusableStringBuilder append(String value) {
            builder.append(value);
            return this;
        }

        public ReusableStringBuilder append(char value) {
            builder.append(value);
            return this;
        }

        public ReusableStringBuilder append(int value) {
            builder.append(value);
            return this;
        }

        public ReusableStringBuilder append(long value) {
            builder.append(value);
            return this;
        }

        public int length() {
            return builder.length();
        }

        public void setLength(int length) {
            builder.setLength(length);
        }

        public String build() {
            return toStringAndRecycle();
        }

        public String toStringAndRecycle() {
            // The text is copied before release because the pool may run cleanup and clear the
            // builder once the entry is returned.
            String text = builder.toString();
            release();
            return text;
        }

        public String toStringAndRelease() {
            return toStringAndRecycle();
        }

        @Override
        public String toString() {
            return builder.toString();
        }

        @Override
        protected void cleanup() {
            builder.setLength(0);
        }
    }
}
