/*
 * Turns raw touch events into a click. The view is pressed on down, stays pressed only while moves
 * remain inside its bounds, and onClick fires on release only if it is still pressed.
 */
package com.path.views.listeners;

import android.view.MotionEvent;
import android.view.View;

public abstract class TouchToClickListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                // A release outside the bounds finds the view already unpressed by the last move,
                // so no click fires.
                if(view.isPressed()){
                    onClick(view);
                }
                view.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                break;
            default:
                //stay pressed only while the touch remains inside the view bounds
                view.setPressed(
                        motionEvent.getX() >= 0 && motionEvent.getX() <= view.getWidth() &&
                                motionEvent.getY() >= 0 && motionEvent.getY() <= view.getHeight());
        }
        // Every event is consumed, so the view's own onTouchEvent, and with it any click or
        // long-click handling, never sees these touches.
        return true;
    }

    public abstract void onClick(View view);
}
