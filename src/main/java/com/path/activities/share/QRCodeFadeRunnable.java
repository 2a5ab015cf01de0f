/*
 * Fades the popover's hint view to transparent over 500 ms with an accelerating curve, and marks
 * the hint as faded.
 */
package com.path.activities.share;

import android.view.animation.AccelerateInterpolator;

class QRCodeFadeRunnable implements Runnable {
    final ShareByQRCodePopover popover;

    QRCodeFadeRunnable(ShareByQRCodePopover popover) {
        this.popover = popover;
    }

    @Override
    public void run() {
        popover.hintView.animate().alpha(0.0F).setDuration(500L).setInterpolator(new AccelerateInterpolator());
        popover.hintFaded = true;
    }
}
