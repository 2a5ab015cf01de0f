/*
 * Stand-in for Almeros' android-gesture-detectors (com.almeros.android.multitouch, not served here): tells its
 * listener by how many degrees the line between the first two fingers turned since the last event.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private double lastAngle;
    private float degreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!inProgress) {
            if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                lastAngle = angle(event);
                degreesDelta = 0f;
                inProgress = listener.onRotateBegin(this);
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onRotateEnd(this);
                inProgress = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    double now = angle(event);
                    degreesDelta = (float) Math.toDegrees(lastAngle - now);
                    if (listener.onRotate(this)) {
                        lastAngle = now;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return degreesDelta;
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
