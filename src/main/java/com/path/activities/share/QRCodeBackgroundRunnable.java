/*
 * Applies a multiply color filter to the popover's background drawable and sets that drawable on
 * the background view. Does nothing while the view is null.
 */
package com.path.activities.share;

import android.graphics.PorterDuff;

class QRCodeBackgroundRunnable implements Runnable {
    final ShareByQRCodePopover popover;

    QRCodeBackgroundRunnable(ShareByQRCodePopover popover) {
        this.popover = popover;
    }

    @Override
    public void run() {
        if (popover.backgroundView != null) {
            popover.backgroundDrawable.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
            popover.backgroundView.setBackgroundDrawable(popover.backgroundDrawable);
        }
    }
}
