/*
 * Drives a CoverStoryProgressBar from a countdown. Each tick sets currentClip to baseTime minus
 * the time left plus elapsedOffset: with baseTime 3000, 2000 left and an offset of 1000, that is
 * 2000. A clip marked clipTooShort is finished early, with true, once 300 ms have passed since the
 * offset. A normal finish passes false.
 */
package com.path.camera;

import com.path.util.CountDownTimer2;

class CoverStoryProgressTimer extends CountDownTimer2 {

    final CoverStoryProgressBar progressBar;
    final long baseTime;
    final long elapsedOffset;

    CoverStoryProgressTimer(CoverStoryProgressBar progressBar, long millisInFuture, long countDownInterval, long baseTime,  long elapsedOffset) {
        super(millisInFuture, countDownInterval);
        this.progressBar = progressBar;
        this.baseTime = baseTime;
        this.elapsedOffset = elapsedOffset;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        progressBar.currentClip = baseTime - millisUntilFinished + elapsedOffset;
        if(progressBar.listener != null) {
            progressBar.listener.onTick(progressBar.currentClip);
        }
        if(progressBar.clipTooShort) {
            long elapsed = progressBar.currentClip - elapsedOffset;
            if(elapsed >= 300L) {
                progressBar.finishClip(true);
            }
        }
        progressBar.invalidate();
    }

    @Override
    public void onFinish() {
        progressBar.finishClip(false);
    }
}
