/*
 * Poolable wrapper around a StringBuilder created with an initial capacity. Chainable append calls
 * build text. The caller then either reads toString and releases separately, or calls
 * toStringAndRelease. cleanup empties the builder, so a reused instance starts blank.
 */
package com.path.base.pools;

public class PooledStringBuilder extends BaseObjectPool.Poolable {
    protected StringBuilder builder;
    final StringBuilderPool pool;

    protected PooledStringBuilder(StringBuilderPool owner, BaseObjectPool basePool, int size) {
        super(owner, basePool);
        this.pool = owner;
        this.builder = new StringBuilder(size);
    }

    public PooledStringBuilder append(String str) {
        builder.append(str);
        return this;
    }

    public PooledStringBuilder append(char c) {
        builder.append(c);
        return this;
    }

    public PooledStringBuilder append(int i) {
        builder.append(i);
        return this;
    }

    public PooledStringBuilder append(long l) {
        builder.append(l);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * The string is captured before release, so the result does not depend on what happens to the
     * builder once it is back in the pool.
     */
    public String toStringAndRelease() {
        String str = builder.toString();
        super.release();
        return str;
    }

    @Override
    public void release() {
        super.release();
    }

    public void truncate(int newSize) {
        builder.setLength(newSize);
    }

    public int length() {
        return builder.length();
    }

    @Override
    protected void cleanup() {
        // Resetting the length to zero keeps the allocated capacity, so reuse avoids reallocating.
        builder.setLength(0);
    }
}
