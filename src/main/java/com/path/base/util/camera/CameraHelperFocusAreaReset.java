/*
 * Posted by the autofocus listener resetFocusDelay after each focus result and removed on a new
 * touch; when it runs, it tells the focus events listener to reset the focus area.
 */
package com.path.base.util.camera;

class CameraHelperFocusAreaReset implements Runnable {
    final CameraHelper.CameraHelperAutofocusListener listener;

    CameraHelperFocusAreaReset(CameraHelper.CameraHelperAutofocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.helper.autofocusEvents != null) {
            this.listener.helper.autofocusEvents.onFocusAreaReset();
        }
    }
}
