/*
 * Turns a single tap on the coachmark into the activity's click action when it lands inside
 * hitArea, and finishes the activity otherwise.
 */
package com.path.activities;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

class CoachmarkTapListener extends GestureDetector.SimpleOnGestureListener {
    final CoachmarkActivity activity;
    final RectF hitArea;

    CoachmarkTapListener(CoachmarkActivity activity, RectF hitArea) {
        this.activity = activity;
        this.hitArea = hitArea;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        activity.dimView.getLocationOnScreen(activity.location);
        // The dim view's on-screen top is subtracted from the tap's y before the check; with the
        // top at 50 and a tap at y 300, the point tested is y 250.
        if (hitArea.contains(e.getX(), e.getY() - activity.location[1])) {
            activity.clickListener.onClick(activity.dimView);
        } else {
            activity.finish();
        }
        return true;
    }
}
