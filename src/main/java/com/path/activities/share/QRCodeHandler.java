/*
 * Passes barcode decode results to the scanning popover on the main looper, holding the popover
 * weakly so queued messages don't keep it alive. Messages are dropped when the popover is gone or
 * its scanner is missing or inactive. A what of 1 sends arg1 and arg2 to onDecodeSuccess, a what
 * of 2 calls onDecodeFailure, and other codes are ignored.
 */
package com.path.activities.share;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class QRCodeHandler extends Handler {
    private WeakReference<ShareByQRCodePopover> popoverRef = null;

    QRCodeHandler(ShareByQRCodePopover parent) {
        super(Looper.getMainLooper());
        popoverRef = new WeakReference<ShareByQRCodePopover>(parent);
    }

    @Override
    public void handleMessage(Message msg) {
        ShareByQRCodePopover outer = popoverRef.get();
        if (outer != null) {
            if (outer.scanner != null && outer.scanner.isActive()) {
                if (msg.what == 1) {
                    outer.onDecodeSuccess(msg.arg1, msg.arg2);
                } else if (msg.what == 2) {
                    outer.onDecodeFailure();
                }
            }
        }
    }

}
