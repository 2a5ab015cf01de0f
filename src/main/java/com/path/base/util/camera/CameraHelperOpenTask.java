/*
 * Background task that opens, configures and starts the camera for a CameraHelper, started by
 * startOpening with the opening flag set. It works with release through the opening and released
 * flags: a release during the open only marks released, and the task then skips the preview and
 * releases after clearing opening. A false or null result clears opening and releases, so a failed
 * open leaves no camera held.
 */
package com.path.base.util.camera;

import android.app.Activity;
import android.hardware.Camera;

import com.path.base.tasks.SafeBackgroundTaskWithoutNetwork;
import com.path.common.util.Ln;

class CameraHelperOpenTask extends SafeBackgroundTaskWithoutNetwork<Boolean> {
    final CameraHelper helper;

    CameraHelperOpenTask(CameraHelper helper, Activity activity) {
        super(activity);
        this.helper = helper;
    }

    @Override
    protected void onSuccess(Boolean result) {
        if (result == null || !result.booleanValue()) {
            this.helper.opening.set(false);
            this.helper.release();
        }
    }

    @Override
    protected void onFailure(Throwable th) {
    }

    @Override
    public Boolean call() {
        // Cleared first, so only releases made during this open count.
        this.helper.released.set(false);
        // With one attempt, the first failure reports the open as failed and the sleep branch is
        // not reached.
        int retryTimes = 1;
        while (retryTimes > 0 && !isCancelled()) {
            try {
                this.helper.selectCameraId();
                this.helper.camera = Camera.open(this.helper.cameraId);
                // A cancelled task returns false with the camera already assigned to the helper.
                if (isCancelled()) {
                    return Boolean.valueOf(false);
                }
                this.helper.cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(this.helper.cameraId, this.helper.cameraInfo);
                CameraHelper.savedState.setCameraInfo(this.helper.cameraInfo);
                // Published before configuring, so getInstance works during configuration.
                CameraHelper.instance = this.helper;
                Ln.d("CAMERA open successful");
                // configureCamera may block until the view reports its size, which needs the main
                // thread to draw.
                if (!this.helper.configureCamera()) {
                    throw new RuntimeException("Couldn't configure camera");
                } else if (isCancelled()) {
                    return Boolean.valueOf(false);
                } else {
                    if (this.helper.eventListener != null) {
                        this.helper.eventListener.onCameraOpened();
                    }
                    // A release that came during opening leaves the camera without a preview.
                    if (!this.helper.released.get()) {
                        this.helper.startPreview();
                    }
                    this.helper.opening.set(false);
                    // release did nothing while opening was set, so it is repeated here now that
                    // the flag is clear.
                    if (this.helper.released.get()) {
                        this.helper.release();
                    }
                    return Boolean.valueOf(true);
                }
            } catch (Throwable ex) {
                Ln.e(ex, "Coulnd't open camera, attempt: %d", Integer.valueOf(retryTimes));
                retryTimes--;
                if (retryTimes == 0) {
                    // The listener is told only when the task was not cancelled; otherwise the
                    // failure is just logged.
                    if (this.helper.eventListener == null || isCancelled()) {
                        Ln.e(ex, "Couldn't open camera", new Object[0]);
                    } else {
                        this.helper.eventListener.onCameraOpenFailed();
                    }
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e2) {
                    }
                }
            }
        }
        return Boolean.valueOf(false);
    }
}
