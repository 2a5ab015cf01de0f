/*
 * Background task behind the freeze button when no frozen frame exists yet. call asks the preview
 * to prepare GL and waits on lock until the listener sets glFinished. handleResult then checks
 * savedState.isFrozen: if it is false, it shows an error and resets the crop button; if true, it
 * activates the button. onFinally clears captureInProgress under that object's monitor, releasing
 * the guard set by the click handler.
 */
package com.path.activities;

import android.app.Activity;

import com.path.dialogs.SafeToast;
import com.path.base.tasks.BackgroundTask;

class CameraActivity$9$1 extends BackgroundTask {

    final CameraActivity$9 outer;
    final Object lock;
    boolean glFinished;

    CameraActivity$9$1(CameraActivity$9 clickListener, Activity activity, String s, boolean flag) {
        super(activity, s, flag);
        outer = clickListener;
        lock = new Object();
    }

    public void onSuccess(Object obj) {
        handleResult((Void)obj);
    }

    public void handleResult(Void result) {
        // Frozen is set only on the listener's success path, so false here means GL preparation
        // failed.
        if(!outer.activity.savedState.isFrozen()) {
            SafeToast.showMessage(outer.activity.getString(2131493569));
            outer.activity.cropButton.setActiveState(false);
            outer.activity.updateUi();
        } else {
            try {
                outer.activity.cropButton.setActiveState(true);
                // A throw while scheduling the follow-up reverts the crop button to inactive.
                outer.activity.runWhenReady(new CameraActivity$9$1$1(this));
            }
            catch(Throwable throwable) {
                outer.activity.cropButton.setActiveState(false);
            }
        }
    }

    /**
     * Waits until the listener has reported, unless it already has before the wait.
     */
    public Void call() throws InterruptedException {
        outer.activity.previewView.prepareGl(new CameraActivity$9$1$2(this, outer.activity.savedState.getListenerName()));
        synchronized(lock) {
            while(!glFinished)
                lock.wait();
            return null;
        }
    }

    public void onError(Throwable throwable) {
        super.onError(throwable);
        SafeToast.showMessage(outer.activity.getString(2131493569));
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    public void onFinally() {
        super.onFinally();
        synchronized(outer.activity.captureInProgress) {
            outer.activity.captureInProgress.set(false);
        }
    }
}
