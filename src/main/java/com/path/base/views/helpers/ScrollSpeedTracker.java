/*
 * Turns a sequence of scroll states into a signed rate; calling reset with SCROLL_STATE_IDLE
 * starts over.
 */
package com.path.base.views.helpers;

import android.widget.AbsListView;

public class ScrollSpeedTracker {
    private int lastState = -1;
    private long lastTimestamp = -1;
    private float speed;

    // speed is signed by the direction of the change and scaled by the time since the previous change
    public void update(int state) {
        if(lastState != state) {
            float interval = 0;
            long timestamp = System.currentTimeMillis();
            long delta = timestamp - lastTimestamp;
            // The first change after a reset has no previous time and gives 0. For example, going
            // from state 2 to state 1 after 250 ms gives -1000/250 = -4.
            if(lastState != -1) {
                float sign = lastState > state ? -1 : 1;
                interval = sign * 1000f / delta;
            }
            speed = interval;
            lastState = state;
            lastTimestamp = timestamp;
        } else {
            speed = 0;
        }
    }

    /**
     * Calls with any other state leave the tracker unchanged.
     */
    public void reset(int state) {
        if(state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            lastTimestamp = -1;
            lastState = -1;
            speed = 0;
        }
    }

    public float getSpeed() {
        return speed;
    }
}
