package com.path.base.fps;

import android.view.Choreographer;

/**
 * Frame callback that feeds each frame to the {@link FpsPopup}.
 */
class FrameSampler implements Choreographer.FrameCallback {
    final FpsPopup popup;

    FrameSampler(FpsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Returns without rescheduling, which ends the callback chain once sampling is cleared.
        if (!popup.sampling) {
            return;
        }
        // Update the framerate.
        popup.onFrame(frameTimeNanos);

        // Reschedule the next frame.
        popup.choreographer.postFrameCallback(this);
    }
}
