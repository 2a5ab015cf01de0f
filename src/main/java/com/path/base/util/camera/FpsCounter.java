package com.path.base.util.camera;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts frames since its last reset. The GL thread's once-a-second log resets every counter, so
 * the count read there is the frames per second.
 */
public class FpsCounter {
    private static final Set<FpsCounter> counters = Collections.newSetFromMap(new WeakHashMap<>());

    private final AtomicInteger ticks = new AtomicInteger();

    public FpsCounter() {
        synchronized (counters) {
            counters.add(this);
        }
    }

    public void tick() {
        ticks.incrementAndGet();
    }

    public int getFps() {
        return ticks.get();
    }

    public void reset() {
        ticks.set(0);
    }

    public static void resetAll() {
        synchronized (counters) {
            for (FpsCounter counter : counters) {
                counter.reset();
            }
        }
    }
}
