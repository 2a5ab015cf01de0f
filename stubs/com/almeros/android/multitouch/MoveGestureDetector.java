/*
 * Stand-in for Almeros' android-gesture-detectors (com.almeros.android.multitouch, not served here): tells its
 * listener how far the focus point of the touching fingers moved since the last event.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private final PointF lastFocus = new PointF();
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!inProgress) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                focus(event, lastFocus);
                focusDelta.set(0f, 0f);
                inProgress = listener.onMoveBegin(this);
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMoveEnd(this);
                inProgress = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // another finger count: the focus jumps, so it starts again from here
                focus(event, lastFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF now = new PointF();
                focus(event, now);
                focusDelta.set(now.x - lastFocus.x, now.y - lastFocus.y);
                if (listener.onMove(this)) {
                    lastFocus.set(now);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static void focus(MotionEvent event, PointF out) {
        int count = event.getPointerCount();
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0f;
        float y = 0f;
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                n++;
            }
        }
        out.set(n == 0 ? 0f : x / n, n == 0 ? 0f : y / n);
    }
}
