package com.path.base.util.camera;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts frames, such as the preview frames a filter drops while it is still busy.
 */
public class Fps {
    private final AtomicInteger count = new AtomicInteger();

    public void increment() {
        count.incrementAndGet();
    }

    public int getCount() {
        return count.get();
    }
}
