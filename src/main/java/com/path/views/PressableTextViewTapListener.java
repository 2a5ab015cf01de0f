/*
 * Turns a single tap on a PressableTextView into a call to its click listener; the tap is consumed
 * only when a listener is set, otherwise returning false lets it pass on.
 */
package com.path.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PressableTextViewTapListener extends GestureDetector.SimpleOnGestureListener {

    final PressableTextView view;

    PressableTextViewTapListener(PressableTextView inst) {
        super();
        view = inst;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if(view.clickListener != null){
            view.clickListener.onClick(view);
            return true;
        }else{
            return false;
        }
    }
}
