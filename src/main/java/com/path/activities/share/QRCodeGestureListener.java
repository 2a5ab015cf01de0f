/*
 * Turns taps on the QR popover into handler messages. A single tap removes any pending message 2
 * and sends message 1 carrying the tap's x and y.
 */
package com.path.activities.share;

import android.view.GestureDetector;
import android.view.MotionEvent;

class QRCodeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final QRCodeTouchListener touchListener;

    QRCodeGestureListener(QRCodeTouchListener touchListener){
        this.touchListener = touchListener;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets GestureDetector go on to report the single tap.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        touchListener.popover.handler.removeMessages(2);
        touchListener.popover.handler.sendMessage(touchListener.popover.handler.obtainMessage(1, (int) e.getX(), (int) e.getY()));
        return true;
    }
}
