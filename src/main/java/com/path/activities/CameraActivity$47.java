/*
 * Background task that renders the current preview into a new temp JPEG and hands it back as the
 * activity's result. The worker thread creates the file, asks previewView to capture into its
 * path, then blocks on lock until the listener sets bitmapFinished. On success the file gets a
 * one-day expiry, and its URI, plus any filter name, becomes the result before the activity
 * finishes. A missing file shows a failure message.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.camera.MediaSourceType;
import com.path.dialogs.SafeToast;
import com.path.tasks.BackgroundTask;
import com.path.util.ManagedTempFileUtil;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

class CameraActivity$47 extends BackgroundTask {

    final CameraActivity activity;
    /**
     * lock and bitmapFinished are shared with the listener. The flag is written and read only
     * inside synchronized(lock), and the while loop re-checks it after spurious wakeups.
     */
    final Object lock;
    boolean bitmapFinished;

    CameraActivity$47(CameraActivity cameraActivity, Activity hostActivity, String s, boolean flag) {
        super(hostActivity, s, flag);
        activity = cameraActivity;
        lock = new Object();
    }

    public Object call() throws InterruptedException {
        return captureScreenshot();
    }

    public void onSuccess(Object obj) {
        handleResult((ManagedTempFileUtil.ManagedTempFile)obj);
    }

    public void handleResult(ManagedTempFileUtil.ManagedTempFile tempFile) {
        if(tempFile != null && tempFile.getFile().exists()) {
            // 86400000 ms is 24 hours; the file was created with 600000 ms, which is 10 minutes.
            activity.tempFileUtil.scheduleExpiry(tempFile, 86400000);
            int i;
            Intent intent;
            String s;
            // The result code tells camera-taken media (201) apart from every other source type
            // (202).
            if(activity.savedState.getSourceType() == MediaSourceType.TAKEN_FROM_CAMERA)
                i = 201;
            else
                i = 202;
            intent = new Intent();
            intent.putExtra("image_uri", tempFile.getUri());
            s = activity.previewView.getCurrentRenderFilterName();
            if(StringUtils.isNotEmpty(s))
                intent.putExtra("filter_name", s);
            activity.setResult(i, intent);
            activity.finish();
        } else {
            SafeToast.showMessage(activity.getString(2131493570));
        }
    }

    /**
     * Blocks this background thread until the renderer's listener has reported, unless it already has.
     */
    public ManagedTempFileUtil.ManagedTempFile captureScreenshot() throws InterruptedException {
        ManagedTempFileUtil.ManagedTempFile tempFile = null;
        try {
            tempFile = activity.tempFileUtil.createTempFile("jpg", 600000);
        } catch (Exception exception) {
            // tempFile is still null here, so handleResult shows the failure message.
            return tempFile;
        }
        activity.previewView.captureBitmap(new CameraActivity$47$1(this, tempFile.getAbsolutePath()));
        synchronized(lock) {
            while(!bitmapFinished)
                lock.wait();
        }
        return tempFile;
    }

    public void onError(Throwable throwable) {
        Ln.e(throwable, "error while taking screenshot :/", new Object[0]);
        synchronized(lock) {
            lock.notify();
        }
        SafeToast.showMessage(activity.getString(2131493570));
    }
}
