package com.path.base.pools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StringBuilderPoolTest {
    @Test
    public void releasedBuilderIsHandedOutAgainEmpty() {
        StringBuilderPool pool = StringBuilderPool.getInstance();
        PooledStringBuilder builder = pool.get();
        assertEquals("moment-42", builder.append("moment-").append(42).toStringAndRelease());

        PooledStringBuilder again = pool.get();
        assertSame(builder, again);
        assertEquals(0, again.length());
        again.release();
    }
}
