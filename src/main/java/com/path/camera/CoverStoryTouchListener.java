/*
 * Feeds every touch to the activity's gesture detector and returns the detector's result
 * unchanged. When the gesture ends by lift, cancel or an outside touch, it clears the
 * pending-story flag set by a show press and resumes video.
 */
package com.path.camera;

import android.view.MotionEvent;
import android.view.View;

class CoverStoryTouchListener implements View.OnTouchListener {
    final CoverStoryMainActivity activity;

    CoverStoryTouchListener(CoverStoryMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled;
        handled = activity.gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL
                || event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            // Video is resumed only when a show press set the flag, and clearing the flag first
            // keeps later up events from resuming it again.
            if (activity.hasPendingStory) {
                activity.hasPendingStory = false;
                activity.resumeVideo();
            }
            return handled;
        } else {
            return handled;
        }
    }
}
