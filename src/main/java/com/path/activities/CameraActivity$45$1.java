/*
 * Background task that writes the captured JPEG bytes through savedState.saveJpeg, tagged with the
 * orientation recorded at shutter time. call returns true or false rather than throwing, so
 * onSuccess reports the analytics event only on a successful save. onFinally clears the activity's
 * busy flag before refreshing the UI.
 */
package com.path.activities;

import android.app.Activity;

import com.path.tasks.BackgroundTask;
import com.path.util.AnalyticsReporter;

import roboguice.util.Ln;

class CameraActivity$45$1 extends BackgroundTask {

    final CameraActivity$45 outer;
    final byte jpegData[];

    CameraActivity$45$1(CameraActivity$45 pictureCallback, Activity activity, String s, boolean flag,
            byte data[]) {
        super(activity, s, flag);
        outer = pictureCallback;
        jpegData = data;
    }

    public Object call() {
        return savePhoto();
    }

    public void onSuccess(Object obj) {
        handleSaveResult((Boolean)obj);
    }

    public void handleSaveResult(Boolean saved) {
        if(saved.booleanValue()) {
            Ln.i("jpeg available");
            outer.activity.analyticsReporter.reportEvent(AnalyticsReporter.Event.CaptureTookPhotoImagePicker);
        }
    }

    public Boolean savePhoto() {
        Boolean success;
        try {
            // Any Throwable, not just an I/O error, is logged and turned into false.
            outer.activity.savedState.saveJpeg(jpegData, outer.activity.lastCaptureOrientation);
            success = Boolean.valueOf(true);
        } catch (Throwable throwable) {
            Ln.e(throwable, "failed to save jpeg");
            success = Boolean.valueOf(false);
        }
        return success;
    }

    public void onFinally() {
        outer.activity.busy.set(false);
        // busy is cleared first so updateUi sees the capture as finished.
        super.onFinally();
        outer.activity.updateUi();
    }
}
