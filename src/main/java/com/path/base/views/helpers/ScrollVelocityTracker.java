/*
 * Estimates list scrolling speed from successive first-visible positions, with idle scroll state
 * resetting all state.
 */
package com.path.base.views.helpers;

import android.widget.AbsListView;

/** used to track the list view scroll velocity */
public class ScrollVelocityTracker {

    private float velocity;
    private int lastPosition = -1;
    private long lastTime = -1;

    public void updatePosition(int newPosition) {
        if ( lastPosition != newPosition ) {

            long time = System.currentTimeMillis();
            long timeDelta = time - lastTime;

            if (lastPosition != -1) {
                // Only direction and elapsed time count, not how far it moved: going from 5 to 7
                // in 250 ms gives +4, and from 7 to 5 gives -4.
                velocity = (lastPosition > newPosition?-1:1) * 1000f / timeDelta;
            } else {
                velocity = 0;
            }

            lastPosition = newPosition;
            lastTime = time;
        } else {
            // Repeating the same position reports zero speed.
            velocity = 0;
        }
    }

    public void onScrollStateChanged(int scrollState) {
        if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
            lastTime = -1;
            lastPosition = -1;
            velocity = 0;
        }
    }

    public float getVelocity() {
        return velocity;
    }
}
