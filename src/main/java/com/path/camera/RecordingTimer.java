/*
 * Drives the recording progress bar and the elapsed-time title on CameraActivity at each tick. At
 * the end it shows the full time and stops recording.
 */
package com.path.camera;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Timer implementation to display recording progress
 *
 */
class RecordingTimer extends CountDownTimer {
    final CameraActivity activity;

    RecordingTimer(CameraActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        updateProgress(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        updateProgress(0L);
        activity.stopVideoRecording();
    }

    private void updateProgress(long millisUntilFinished) {
        // Elapsed time is measured against a fixed 120000 ms total, whatever length the timer was
        // built with.
        long tick = 120000L - millisUntilFinished;
        activity.recordingProgress.setProgress((int) tick);
        int maxSecs = (int) tick / 1000;
        // With 54,570 ms left, tick is 65,430 ms, so seconds are 65 and hundredths are (65430 -
        // 65000) / 10 = 43, giving "65:43".
        int maxMs = (int) ((tick - maxSecs * 1000) / 10);
        activity.titleView.setText(String.format(Locale.US, "%02d:%02d", maxSecs, maxMs));
    }
}
