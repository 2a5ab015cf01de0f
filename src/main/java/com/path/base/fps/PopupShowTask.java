/*
 * Shows the FPS popup near the bottom-right of the activity's content view, or reposts itself
 * until that view exists.
 */
package com.path.base.fps;

import android.view.Gravity;
import android.view.View;

import com.path.base.util.ThreadUtil;

/**
 * Processes a display request to the {@link FpsPopup}.
 */
class PopupShowTask implements Runnable {
    final FpsPopup popup;

    PopupShowTask(FpsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (!popup.enabled || !popup.running) {
            return;
        }
        View decorView = popup.activity.findViewById(android.R.id.content);
        if (decorView != null) {
            popup.showAtLocation(decorView, Gravity.BOTTOM | Gravity.RIGHT, 200, 200);
        } else {
            // The content view is not there yet, so retry in 500 ms; the enabled and running check
            // above ends this loop once the popup stops.
            ThreadUtil.postDelayed2(popup.showRunnable, 500l);
        }
    }
}
