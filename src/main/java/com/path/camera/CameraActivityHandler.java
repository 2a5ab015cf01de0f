/*
 * Forwards a message whose what is 1 to the activity's onRecordingStopped on the handler's thread.
 * The activity is held only weakly, so queued messages do not keep it alive, and messages that
 * arrive after it is gone are dropped.
 */
package com.path.camera;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CameraActivityHandler extends Handler {
    private WeakReference<CoverStoryCameraActivity> activityRef;

    CameraActivityHandler(CoverStoryCameraActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final CoverStoryCameraActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        if (msg.what == 1) {
            activity.onRecordingStopped();
        }
    }
}
