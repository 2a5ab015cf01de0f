/*
 * Preview frame-rate watchdog that re-posts itself every 5 seconds for as long as it is the
 * activity's focusTimeoutRunnable. Each run reads fps and dropped-fps from previewView and tracks
 * streaks of slow or fast samples. A long enough streak rebuilds the FPS hint with a new bound
 * taken from the preview's input area and applies it. Nothing is sampled while a render filter is
 * active or the preview is missing.
 */
package com.path.activities;

import com.path.activities.camera.CameraFpsHint;
import com.path.activities.camera.PreviewDimensions;

import roboguice.util.Ln;

class CameraActivity$40 implements Runnable {

    final CameraActivity activity;
    /**
     * highFpsChecks counts consecutive slow samples (fps below 13, drops above 3) and lowFpsChecks
     * counts consecutive fast ones (fps above 18, drops below 3); each branch resets the other
     * counter.
     */
    int highFpsChecks;
    int lowFpsChecks;

    CameraActivity$40(CameraActivity cameraActivity) {
        activity = cameraActivity;
        highFpsChecks = 0;
        lowFpsChecks = 0;
    }

    public void run() {
        try {
            PreviewDimensions previewDimensions = activity.savedState.getPreviewDimensions();
            // The activity stops this loop by pointing focusTimeoutRunnable elsewhere; a stale
            // instance then does nothing, and the finally block does not re-post it.
            if(activity.focusTimeoutRunnable == this && previewDimensions != null && activity.previewView != null && activity.previewView.getCurrentRenderFilterName() == null) {
                int frameStats[] = activity.previewView.getFrameStats();
                Ln.d("frame stats: fps:%s, dropFps:%s", new Object[] {
                    Integer.valueOf(frameStats[0]), Integer.valueOf(frameStats[1])
                });
                if(frameStats[0] < 13 && frameStats[1] > 3) {
                    int checks = highFpsChecks;
                    highFpsChecks = checks + 1;
                    lowFpsChecks = 0;
                    // checks is the count before this sample, so counts run 0, 1, 2, 3 and the
                    // fourth consecutive slow sample is the first to pass; every later one passes
                    // too.
                    if(checks > 2) {
                        CameraFpsHint fpsHint = activity.applyFpsRange(activity.savedState.getFpsHint());
                        int inputArea = previewDimensions.getInputArea();
                        if(inputArea < fpsHint.getMaxFps()) {
                            fpsHint.setMaxFps(inputArea);
                            fpsHint.setMinFps(0);
                            CameraActivity.access$4400(activity, fpsHint, true);
                        }
                    }
                } else
                if(frameStats[0] > 18 && frameStats[1] < 3) {
                    int checks = lowFpsChecks;
                    lowFpsChecks = checks + 1;
                    highFpsChecks = 0;
                    if(checks > 2) {
                        CameraFpsHint fpsHint = activity.applyFpsRange(activity.savedState.getFpsHint());
                        int inputArea = previewDimensions.getInputArea();
                        if(inputArea >= fpsHint.getMinFps()) {
                            fpsHint.setMinFps(inputArea);
                            fpsHint.setMaxFps(0x7fffffff);
                            CameraActivity.access$4400(activity, fpsHint, true);
                        }
                    }
                } else {
                    highFpsChecks = 0;
                    lowFpsChecks = 0;
                }
            }
        }
        finally {
            if(activity.focusTimeoutRunnable == this) {
                activity.mHandler.postDelayed(this, 5000L);
            }
        }
    }
}
