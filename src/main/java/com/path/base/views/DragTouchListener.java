/*
 * Starts a drag on long press. A finger going down schedules LongPressRunnable after the
 * platform's pressed-state duration. Lifting, cancelling or moving outside the touch-slop box
 * removes it before it fires. Every event is consumed. Raw screen coordinates serve only the slop
 * test; the list records its own local touch point for the runnable.
 */
package com.path.base.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class DragTouchListener implements View.OnTouchListener {
    final Runnable longPressRunnable;
    final HoverListView listView;
    float downRawX;
    float downRawY;
    DragTouchListener(HoverListView listView) {
        this.listView = listView;
        this.longPressRunnable = new LongPressRunnable(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(longPressRunnable);
                return true;

            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                view.postDelayed(longPressRunnable, ViewConfiguration.getPressedStateDuration());
                return true;

            case MotionEvent.ACTION_MOVE:
                final int currentX = (int) motionEvent.getRawX();
                final int currentY = (int) motionEvent.getRawY();
                final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

                // With slop 8 and a down at raw y 100, a move to y 109 leaves the 92..108 band and
                // cancels the pending long press.
                if (currentX < downRawX - touchSlop || currentX > downRawX + touchSlop
                        || currentY < downRawY - touchSlop || currentY > downRawY + touchSlop) {
                    view.removeCallbacks(longPressRunnable);
                }
        }

        return true;
    }
}
