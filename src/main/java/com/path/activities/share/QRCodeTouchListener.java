/*
 * Routes every touch on the QR popover through a GestureDetector using QRCodeGestureListener. It
 * always returns true, consuming the event.
 */
package com.path.activities.share;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class QRCodeTouchListener implements View.OnTouchListener {
    final ShareByQRCodePopover popover;
    private GestureDetector gestureDetector;

    QRCodeTouchListener(ShareByQRCodePopover popover) {
        this.popover = popover;
        gestureDetector = new GestureDetector(new QRCodeGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        return true;
    }
}
