/*
 * Shows a toast through SafeToast when run; C2DMReceiver posts it to the main looper.
 */
package com.path;

import com.path.dialogs.SafeToast;

class ToastRunnable implements Runnable {
    final C2DMReceiver receiver;
    final String message;

    ToastRunnable(C2DMReceiver c2DMReceiver, String message) {
        receiver = c2DMReceiver;
        this.message = message;
    }

    @Override
    public void run() {
        SafeToast.showToast(message);
    }
}
