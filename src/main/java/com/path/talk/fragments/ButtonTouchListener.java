/*
 * Press-and-hold handling for the voice record button. A down event locks the screen orientation,
 * shows the button as pressed and posts startTimer. An up or cancel event restores sensor
 * orientation, clears the pressed look and posts stopTimer. The pressed flag stops repeated downs
 * from restarting the voice timer, and a stop without a start does nothing.
 */
package com.path.talk.fragments;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.path.base.util.ActivityHelper;

class ButtonTouchListener implements View.OnTouchListener {
    private final Runnable startTimerRunnable;
    final ChatConversationFragment fragment;
    private final DisplayMetrics displayMetrics;
    /**
     * True from a timer start until the matching stop, and changed only inside the posted
     * runnables.
     */
    private boolean pressed;
    private final Runnable stopTimerRunnable;


    ButtonTouchListener(ChatConversationFragment f) {
        super();
        pressed = false;
        startTimerRunnable = () -> startTimer();
        stopTimerRunnable = () -> stopTimer();
        displayMetrics = new DisplayMetrics();

        fragment = f;
    }

    private void startTimer() {
        if (!pressed) {
            // The fragment's voice timer starts with 20000, and pressed blocks a second start
            // until stopTimer runs.
            fragment.voiceTimer.start((Integer) 20000);
            pressed = true;
        }
    }

    private void stopTimer() {
        if (pressed) {
            pressed = false;
            fragment.voiceTimer.stop();
        }
    }
    @Override
    public boolean onTouch(View button, MotionEvent motionEvent) {
        final FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity to lock orientation on, so the event is consumed and
        // ignored.
        if (activity == null) {
            return true;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The metrics are reset before each lock so the helper always receives them
                // starting from defaults.
                displayMetrics.setToDefaults();
                ActivityHelper.lockCurrentOrientation(activity, this.displayMetrics);
                button.setPressed(true);
                // Posting runs startTimer from the button's message queue after this event has
                // been handled.
                button.post(startTimerRunnable);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                ActivityHelper.setSensorOrientation(activity);
                button.setPressed(false);
                button.post(stopTimerRunnable);
                return true;
            }
        }
        // Other actions, such as moves, are also consumed, so the button keeps receiving the
        // gesture.
        return true;
    }
}
