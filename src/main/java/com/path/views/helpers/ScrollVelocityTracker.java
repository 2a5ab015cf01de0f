/*
 * Estimates scroll velocity in position units per second from successive position updates, keeping
 * the last position and time between calls.
 */
package com.path.views.helpers;

public class ScrollVelocityTracker {
    private int lastValue;
    private float velocity;
    private long lastTime;

    public void updateScrollPosition(int position) {
        if (lastValue != position) {
            long time = System.currentTimeMillis();
            long dt = time - lastTime;
            if (dt == 0) {
                return;
            }
            // Example: moving 50 units in 100 ms gives 500 per second.
            float dy = (position - lastValue) * 1000f / dt;
            lastValue = position;
            lastTime = time;
            velocity = dy;
        }
    }

    public float getVelocity() {
        return velocity;
    }
}
